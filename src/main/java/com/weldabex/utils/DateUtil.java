/*
 * Static helpers that parse and format dates and build display strings for times, ages, zodiac
 * signs and durations. Most methods create a new SimpleDateFormat on each call, while the same-day
 * checks reuse per-thread formatters from the ThreadLocal holders declared partway down the class.
 * Localized pieces come from string resources read through the WeldabexApp application context, so
 * those methods need the application instance to exist. Day distances divide epoch milliseconds by
 * the length of a day, which counts UTC days, whereas same-day checks compare strings formatted in
 * the default time zone.
 */
package com.weldabex.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.weldabex.WeldabexApp;
import com.weldabex.module.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint({ "SimpleDateFormat" })
public class DateUtil {

	// One hour as 60 * 60 * 1000 milliseconds; used below to bucket gaps into whole hours.
	public static final long HOUR_MILLIS = 3600000;

	public static final long MINUTE_MILLIS = 60000;

	public static final long DAY_MILLIS = 86400000;

	// Minute gap used by isTimeGapAtLeastDefault.
	public static final int DEFAULT_GAP_MINUTES = 5;

	public static final int DEFAULT_LIMIT = 10;

	private static final String LOG_TAG = "DateUtil";

	private static SimpleDateFormat sharedFormatter = null;

	/**
	 * 获取当前时间的毫秒数
	 */
    public static long getNowMillis() {
    	// Device time plus the server value; see getNowMillisAdjusted.
    	return getNowMillisAdjusted(true);
    }
    
	// Device clock millis, plus the value returned by ServerKeyUtil.getServerTime() when
	// isServerAdd is true.
	public static long getNowMillisAdjusted(boolean isServerAdd) {
    	long date = (new Date()).getTime();
    	if (isServerAdd) {
    		date += ServerKeyUtil.getServerTime();
    	}
		 return date;
    }

    /**
	 * 通过格式字符串将时间字符串转换成日期
	 * */
	@SuppressLint("SimpleDateFormat")
  public static Date parseDate(String dateString, String dateformate) {
		Date date = null;
		// Returns null when either argument is blank or when parsing fails; the failure is only
		// logged, never thrown.
		if (!StringUtils.isNotBlank(dateformate)
				|| !StringUtils.isNotBlank(dateString)) {
			return date;
		}
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(dateformate);
			sharedFormatter = formatter;
			date = formatter.parse(dateString);
		} catch (Exception e) {
			AppLog.log(LOG_TAG, dateString + "转Date失败-->" + e);
		}
		return date;
	}

	/**
	 * 将时间转成字符串
	 * */
	@SuppressLint("SimpleDateFormat")
  public static String formatDate(Date date, String dateformate) {
		String dateString = "";
		// Returns an empty string for a blank pattern, an empty date, or any formatting exception,
		// which is swallowed without logging.
		if (!StringUtils.isNotBlank(dateformate) || !StringUtils.isNotEmpty(date)) {
			return dateString;
		}
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(dateformate);
			sharedFormatter = formatter;
			dateString = formatter.format(date);
		} catch (Exception e) {
		}
		return dateString;
	}
	
	//获取系统日期
    public static String getCurrentDateString() {
		return android.text.format.DateFormat.format("yyyy-MM-dd", Calendar.getInstance()).toString();
	}
    
    public static String formatDateMillis(long date) {
    	// Formats epoch millis as yyyy-MM-dd in the default time zone.
    	return new SimpleDateFormat("yyyy-MM-dd").format(new Date(date));
    }
    
    public static String getCurrentYear() {
      return android.text.format.DateFormat.format("yyyy", Calendar.getInstance())
      .toString();
    }
    
    @SuppressLint("SimpleDateFormat")
    public static String formatCurrentTime(String format) {
      Calendar TimeNow = Calendar.getInstance();
      TimeNow.setTimeInMillis(System.currentTimeMillis());
      return new SimpleDateFormat(format).format(TimeNow.getTime());
    }
    
    public static String formatSmartDate(long time) {
      Context ctx = WeldabexApp.getInstance().getApplicationContext();
      
      Calendar calendar = Calendar.getInstance(Locale.CHINA);
      calendar.setTimeInMillis(time);
      Date date = calendar.getTime();

      String dateStr;
      // Compares four-digit year strings: a time in the current year uses the month-day resource
      // pattern, and any other year uses the pattern that includes the year.
      String y = formatDate(date, "yyyy");
      String currentY = getCurrentYear();
      
      //如果是本年的返回不包括年的时间,否则返回包括年的完整时间
      if(currentY.compareTo(y) == 0) {
        dateStr = formatDate(date, ctx.getResources().getString(R.string.mm_dd_date_formate));
      } else {
        dateStr = formatDate(date, ctx.getResources().getString(R.string.yyyy_mm_dd_date_formate));
      }
      
      return dateStr;
    }

    /**
	 * 通过指定时间显示时间时间格式
	 * 
	 * @param pattern
	 *          时间格式
	 * @param time
	 *          毫秒时间
	 */
	public static String formatTime(String pattern, long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		SimpleDateFormat formater = new SimpleDateFormat(pattern);
		return formater.format(calendar.getTime());
	}
  
	// Shifts the instant by the raw-offset difference between GMT+8 and the default zone, then
	// formats it in the default zone, so the text shows GMT+8 wall-clock time. Example: a default
	// zone with a raw offset of +1 h adds 7 h.
	public static String formatInGmt8(String pattern, long delta) {
		Date date = new Date(delta);
		return formatWithTimeZone(pattern, date, TimeZone.getDefault(),
				TimeZone.getTimeZone("GMT+8"));
	}
	
	/**
	 * timeZone1==》timezone2
	 * 将在timezone1的时间date转换到timezone2的时间
	 */
	public static Long adjustTimeZone(Date date, TimeZone timeZone1, TimeZone timeZone2) {
		// Uses raw offsets only, so daylight saving time is ignored. Example: from UTC (0) to
		// GMT+8 (28,800,000 ms) adds eight hours.
		Long time = date.getTime() - timeZone1.getRawOffset()
				+ timeZone2.getRawOffset();
		return time;
	}

	public static String formatWithTimeZone(String pattern, Date date,
			TimeZone timeZone1, TimeZone timeZone2) {
		Long time = adjustTimeZone(date, timeZone1, timeZone2);
		return (new SimpleDateFormat(pattern)).format(new Date(time));
	}
	
	/**
	 * @desc 获取"XX月XX日 HH:mm" 格式的字符串日期
	 * @param delta
	 * @return 用户语言的格式化后的日期字符串
	 */
	 public static String formatFriendlyTime(long delta) {
		 Calendar c = Calendar.getInstance();
		 Date date = new Date(delta);

		 Context ctx = WeldabexApp.getInstance().getApplicationContext();
		 String format;
		 // hh is the 12-hour field; the period prefix chosen below is shown beside it.
		 if (android.text.format.DateFormat.is24HourFormat(ctx))
			 format = "HH:mm";
		 else
			 format = "hh:mm";


		 String timeQuantum = "";

		 // Hour of day 0–23 in the default zone. The buckets are 0–5 in_the_morning, 6–11 am,
		 // 12–14 at_noon, 15–17 pm and 18–23 in_the_evening. Each later if only matches its own
		 // range, so exactly one string is chosen.
		 int currentHour = NumberUtil.parseInt(formatTime("HH", delta));
		 if (currentHour < 24 && currentHour >= 6) {

		 } else {
			 timeQuantum = ResourcesUtil.getString2(ctx,R.string.in_the_morning);
		 }

		 if (currentHour >= 6 && currentHour < 12) {
			 timeQuantum = ResourcesUtil.getString2(ctx,R.string.am);
		 }

		 if (currentHour >= 12 && currentHour < 15) {
			 timeQuantum = ResourcesUtil.getString2(ctx,R.string.at_noon);
		 }

		 if (currentHour >= 15 && currentHour < 18) {
			 timeQuantum = ResourcesUtil.getString2(ctx,R.string.pm);
		 }

		 if (currentHour >= 18 && currentHour < 24) {
			 timeQuantum = ResourcesUtil.getString2(ctx,R.string.in_the_evening);
		 }

		 String formatedMessageTime;

		 long millisInADay = 24*60*60*1000;
		 // Counts whole UTC days since the epoch and takes the absolute difference, so future
		 // times are handled like past ones. A difference of 0 gives prefix plus time, 1 to 365
		 // adds month and day, and anything larger also adds the year.
		 long dateFlag = date.getTime()/millisInADay;
		 int dateDiff = (int) (c.getTimeInMillis()/millisInADay - dateFlag);
		 dateDiff = Math.abs(dateDiff);
		 if (dateDiff == 0) {
			 formatedMessageTime = timeQuantum + formatTime(format,delta);
		 } else {
			 String formatDate;
			 if (dateDiff >= 1 && dateDiff <= 365) {
				 formatDate = new SimpleDateFormat("MM月dd日").format(date);
			 } else {
				 formatDate = new SimpleDateFormat("yyyy年MM月dd日").format(date);
			 }
			 SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
			 String formatTime = simpleDateFormat.format(date);
			 StringBuffer time = new StringBuffer();
			 time.append(formatDate + " ");
			 time.append(timeQuantum);
			 time.append(formatTime);
			 formatedMessageTime = time.toString();
		 }
		 return formatedMessageTime;
	 }

	// Returns true when the two instants format to different dayFormatHolder strings or lie at
	// least one whole hour apart. Otherwise it returns true only if the minute gap, floored at 1,
	// reaches gap. Example: with gap 5, 3 minutes apart gives false and 7 minutes gives true. A
	// currentTime less than an hour before lastTime counts as a gap of 1.
	public static boolean isTimeGapAtLeast(long lastTime, long currentTime, int gap) {
	  Date date = new Date(lastTime);
	  Date adate = new Date(currentTime);

	  if (!dayFormatHolder.get().format(adate).equals(dayFormatHolder.get().format(date))){
	    return true;
	  } else {
	    long timeGap;
	    int diffhours = (int) ((adate.getTime() - date.getTime()) / (HOUR_MILLIS));
	    if (diffhours == 0) {
	      timeGap = Math.max((adate.getTime() - date.getTime()) / (MINUTE_MILLIS), 1);
	      if (timeGap >= gap)
	        return true;
	      else
	        return false;
	    } else {
	      return true;
	    }
	  }
	}
  
  /**
   * 时间间隔大于5分钟
   */
	public static boolean isTimeGapAtLeastDefault(long lastTime, long currentTime) {
	  return isTimeGapAtLeast(lastTime, currentTime, DEFAULT_GAP_MINUTES);
	}

	// Each holder gives every thread its own SimpleDateFormat, because a SimpleDateFormat keeps
	// mutable state and must not be shared across threads.
	private static final ThreadLocal<SimpleDateFormat> defaultFormatHolder =
			new DefaultFormatHolder();

	private static final ThreadLocal<SimpleDateFormat> dayFormatHolder = new DayFormatHolder();

	private static final ThreadLocal<SimpleDateFormat> timeFormatHolder =
			new HourMinuteFormatHolder();

	private static final ThreadLocal<SimpleDateFormat> monthDayTimeFormatHolder =
			new MonthDayTimeFormatHolder();

	private static final ThreadLocal<SimpleDateFormat> dateTimeFormatHolder =
			new DateTimeFormatHolder();

	private static final ThreadLocal<SimpleDateFormat> monthDayTime12hFormatHolder =
			new MonthDayTime12hFormatHolder();

  /**
   * @desc 今天的时间返回"HH:mm"，否则返回日期字符串
   * @param millis
   */
  public static String formatTimeOrDate(long millis) {
    // If millis formats to the same dayFormatHolder string as now, HH:mm from timeFormatHolder is
    // returned; otherwise the dayFormatHolder string of millis itself.
    String dateTime;

    Calendar c = Calendar.getInstance();
    Date adate = new Date(millis);

    String dateToday = dayFormatHolder.get().format(c.getTime());
    String dateYes = dayFormatHolder.get().format(adate);

    if (dateToday.equals(dateYes)) {
      dateTime = timeFormatHolder.get().format(adate);
    } else {
      dateTime = dateYes;
    }

    return dateTime;
  }
	
	// Returns 0 when the instant formats to the same dayFormatHolder string as now. Otherwise it
	// returns the absolute difference in whole UTC epoch days, which can still be 0 when the local
	// dates differ within one UTC day.
	public static int daysSince(long millis){
		 int days = 0;
         Calendar c = Calendar.getInstance();
         Date adate = new Date(millis);

         String dateToday = dayFormatHolder.get().format(c.getTime());
         String dateYes = dayFormatHolder.get().format(adate);

         if (dateToday.equals(dateYes)) {
           days = 0;
         } else {
        	   long millisInADay = 24*60*60*1000;
        	   long dateFlag = adate.getTime()/millisInADay;
   			   int dateDiff = (int) (c.getTimeInMillis()/millisInADay - dateFlag);
   			   dateDiff = Math.abs(dateDiff);
           days = dateDiff;
         }
         
         return days;
	}
	
  public static String toSecondsString(long currTime) {
    // Example: 1500 gives "1.5".
    double seconds = currTime / 1000.0;
    return String.valueOf(seconds);
  }
	
  /**
   * @desc 获取相对时间后缀
   * @param editTime
   * @return 如果是今天或昨天 则是 xx小时前,不足一小时的则是 xx分钟前或刚刚
   *         如果大于1天并不超过30天  x天前
   *         否则返回很久以前
   */
  public static String formatRelativeTime(long editTime) {

	  Context ctx = WeldabexApp.getInstance().getApplicationContext();

    int hours;
    long minutes;
    String retVal = "";
    Calendar c = Calendar.getInstance();
    Date adate = new Date(editTime);


    String dateToday = dayFormatHolder.get().format(c.getTime());
    String dateYes = dayFormatHolder.get().format(adate);

    if (dateToday.equals(dateYes)) {
      // Within the hour, one minute is subtracted from the floored minute count, and only results
      // above 1 use minutes_ago. Example: 4.5 minutes → 4 → 3 shows three minutes; 2.9 minutes → 2
      // → 1 shows time_just.
      hours = Math.abs((int) ((c.getTimeInMillis() - adate.getTime()) / (HOUR_MILLIS)));
      if (hours <= 0) {
        long min = Math.max((c.getTimeInMillis() - adate.getTime()) / (MINUTE_MILLIS), 1);
        min = min - 1; //减掉1分钟
        if (min > 1) {
        	  retVal = String.format(ResourcesUtil.getString2(ctx,R.string.minutes_ago),  min);
        } else {
          retVal =ResourcesUtil.getString2(ctx,R.string.time_just);
        }
      } else {
        retVal = String.format(ResourcesUtil.getString2(ctx,R.string.hour_ago), hours);
      }
    } else {
      long millisInADay = 24*60*60*1000;
      long dateFlag = adate.getTime()/millisInADay;
      // The UTC epoch-day distance minus one, so adjacent days give 0 and reuse the hour and
      // minute wording. Values 1 to 30 use day_ago with this reduced count, and anything else uses
      // long_time_age. Example: three UTC days back gives 2.
      int dateDiff = Math.abs((int) (c.getTimeInMillis()/millisInADay - dateFlag)) -1;
      if (dateDiff == 0) {
        hours = Math.abs((int) ((c.getTimeInMillis() - adate.getTime()) / (HOUR_MILLIS)));
        if (hours <= 0) {
          long min = Math.max((c.getTimeInMillis() - adate.getTime()) / (MINUTE_MILLIS), 1);
          min = min - 1; //减掉1分钟
          if (min > 1) {
        	  retVal = String.format(ResourcesUtil.getString2(ctx,R.string.minutes_ago),  min);
          } else {
        	  retVal =ResourcesUtil.getString2(ctx,R.string.time_just);
          }
        } else {
        	retVal = String.format(ResourcesUtil.getString2(ctx,R.string.hour_ago), hours);
        }
      } else if (dateDiff <= 30 && dateDiff >= 0) {
        retVal = String.format(ResourcesUtil.getString2(ctx,R.string.day_ago), dateDiff);
      } else {
        retVal = ResourcesUtil.getString2(ctx,R.string.long_time_age);
      }
    }

    return retVal;

  }
  
  // Returns 0 for a null birthday and throws IllegalArgumentException for a future one. It takes
  // the year difference, then subtracts one when this year's birthday has not yet come. Example:
  // born in month 6 on day 15 and checked in month 6 on day 10, with a year difference of 24,
  // gives 23.
  public static int getAge(Date birthDay) throws Exception {
	    int age = 0;
	    if (birthDay == null) {
	        return age;
	    }
	    Calendar cal = Calendar.getInstance();
	    if (cal.getTime().before(birthDay)) { //出生日期晚于当前时间，无法计算
	        throw new IllegalArgumentException(
	                "The birthDay is before Now.It's unbelievable!");
	    }
	    int yearNow = cal.get(Calendar.YEAR);  //当前年份
	    int monthNow = cal.get(Calendar.MONTH)+1;  //当前月份
	    int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); //当前日期
	    cal.setTime(birthDay);
	    int yearBirth = cal.get(Calendar.YEAR);
	    int monthBirth = cal.get(Calendar.MONTH)+1;
	    int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
	    age = yearNow - yearBirth;   //计算整岁数
	    
	    if (monthNow <= monthBirth) {
	        if (monthNow == monthBirth) {
	            if (dayOfMonthNow < dayOfMonthBirth) age--;//当前日期在生日之前，年龄减一
	                            }else{
	            age--;//当前月份在生日之前，年龄减一
	                        }
	        }
	    return age;
	}
  
  public static String getZodiacSign(Date birthDay) throws Exception {
	  Context ctx = WeldabexApp.getInstance().getApplicationContext();

	    // A null birthday returns this empty string.
	    String retzodiacSign = "";
	    if (birthDay == null) {
	    }else{
	  	  Calendar cal = Calendar.getInstance();
	  	  cal.setTime(birthDay);
	  	  int month = cal.get(Calendar.MONTH)+1; 
	  	  int day = cal.get(Calendar.DAY_OF_MONTH);
	  	 
	  	  
    	// Thirteen names with Capricorn at both ends, so index month - 1 or month is always in
    	// range. A sign begins on DayArr[month-1], and earlier days take the previous entry.
    	// Example: month 1 day 10 → index 0, Capricorn; month 3 day 25 → index 3, Aries; month 12
    	// day 25 → index 12, Capricorn.
    	final String[] zodiacArr = {ctx.getResources().getString(R.string.Capricorn), ctx.getResources().getString(R.string.Aquarius), ctx.getResources().getString(R.string.Pisces), ctx.getResources().getString(R.string.Aries), ctx.getResources().getString(R.string.Taurus),  ctx.getResources().getString(R.string.Gemini), ctx.getResources().getString(R.string.Cancer), ctx.getResources().getString(R.string.Leo), ctx.getResources().getString(R.string.Virgo), ctx.getResources().getString(R.string.Libra), ctx.getResources().getString(R.string.Scorpio), ctx.getResources().getString(R.string.Sagittarius), ctx.getResources().getString(R.string.Capricorn)};
    	final int[] DayArr = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};// 两个星座分割日
        int index = month;
    	// 所查询日期在分割日之前，索引-1，否则不变
    	if (day < DayArr[month - 1]) {
    		index = month - 1;
    	}
    	// 返回索引指向的星座string
    	retzodiacSign = zodiacArr[index];
	  	  
	    }
	    return retzodiacSign;
	}
  
  // Duration is in seconds; zero or a negative value returns null. Days and hours are appended
  // when each is at least one, then minutes rounded up. Example: 90,061 s → 1 day, remainder 3,661
  // → 1 hour, remainder 61 → 2 minutes.
  public static String formatDuration(long duration) {
		if(duration<=0){
			return null;
		}
		StringBuilder stringBuilder = new StringBuilder();
		long h = 60 * 60;
		long d = 24 * h;
		
		Context ctx = WeldabexApp.getInstance().getApplicationContext();

		long day = duration / d;
		if (day >= 1){
			stringBuilder.append(String.format(ResourcesUtil.getString2(ctx,R.string.howManyDays),day));
			duration = duration % d;
		}
		long hour = duration / h;
		if (hour >= 1){
			stringBuilder.append(String.format(ResourcesUtil.getString2(ctx,R.string.howManyHour),hour));
			duration = duration % h;
		}
		// Raises a remainder under 60 to 60, so one minute is always appended, even after an exact
		// number of hours.
		if (duration < 60) {
			duration = 60;
		}
		long minute = duration / 60;
		if (duration%60==0)
			stringBuilder.append(String.format(ResourcesUtil.getString2(ctx,R.string.howManyMinute),minute));
		else
			stringBuilder.append(String.format(ResourcesUtil.getString2(ctx,R.string.howManyMinute),minute+1));
		return stringBuilder.toString();
	}
  
  /**
   * yyyy年M月dd日
   * @param milis
   */
  public static String formatChineseDate(long milis) {
	  Date date = new Date(milis);
	  return new SimpleDateFormat("yyyy年M月dd日").format(date);
  }
  
  /**
   * 将字符串转为时间戳
   * @param user_time
   */
  public static long parseTimestamp(String user_time) {
	  // Returns 0 for a null or empty string. On a ParseException, d keeps the Date created at its
	  // declaration, so the current device time is returned.
	  if (StringUtils.isNullOrEmpty(user_time)) {
		  return 0;
	  }
	   Date d = new Date();
	   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	   try {
	       d = sdf.parse(user_time);
	   } catch (ParseException e) {
		   AppLog.log(LOG_TAG, "stringToLong--->" + user_time);
	       e.printStackTrace();
	   }
	   return d.getTime();
  }

}
