package com.weldabex.utils;

import java.text.SimpleDateFormat;

/**
 * Per-thread formatter; HH is the 24-hour field, so no am/pm marker is needed.
 */
final class DateTimeFormatHolder extends ThreadLocal {

  @Override
  protected Object initialValue() {
    return createFormatter();
  }

  protected SimpleDateFormat createFormatter() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  }

}
