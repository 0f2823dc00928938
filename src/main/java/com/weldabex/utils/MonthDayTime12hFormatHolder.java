/*
 * Gives each thread its own lazily created SimpleDateFormat for MM-dd hh:mm, with a 12-hour hour
 * field.
 */
package com.weldabex.utils;

import java.text.SimpleDateFormat;

final class MonthDayTime12hFormatHolder extends ThreadLocal {

  @Override
  protected Object initialValue() {
    return createFormatter();
  }

  protected SimpleDateFormat createFormatter() {
    return new SimpleDateFormat("MM-dd hh:mm");
  }

}
