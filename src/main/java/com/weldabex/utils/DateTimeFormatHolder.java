package com.weldabex.utils;

import java.text.SimpleDateFormat;

/**
 * Per-thread formatter; hh is the 12-hour field and the pattern has no am/pm marker.
 */
final class DateTimeFormatHolder extends ThreadLocal {

  @Override
  protected Object initialValue() {
    return createFormatter();
  }

  protected SimpleDateFormat createFormatter() {
    return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
  }

}
