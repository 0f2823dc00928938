/*
 * Formats and parses times for display. formatElapsedTime and formatDuration reduce milliseconds
 * to one coarse Chinese unit from counts rounded up and then lowered by one. The first measures
 * back from DateUtil's adjusted current time and adds an "ago" suffix, while the second formats a
 * plain length. The other methods wrap SimpleDateFormat with the default locale and time zone.
 */
package com.weldabex.utils;

import android.content.Context;

import com.weldabex.module.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	
	public static String formatElapsedTime(Long mills){
		
		StringBuffer toBeReturned = new StringBuffer();
		long diff = DateUtil.getNowMillisAdjusted(true) - mills;
		// diff/1000 is integer division, so secondsNum is truncated, while the other counts divide
		// by 1000f and round up. E.g. for diff = 150000: seconds 150, minutes ceil(2.5) = 3, and
		// the rest are 1, so only minutesNum - 1 = 2 is positive and the text becomes "2分钟前".
		long secondsNum = (long) Math.ceil(diff/1000);
		long minutesNum = (long) Math.ceil(diff/60/1000f);
		long hoursNum = (long) Math.ceil(diff / 60 / 60 / 1000f);
		long daysNum = (long) Math.ceil(diff / 24 / 60 / 60 / 1000f);
		long weeksNum = (long) Math.ceil(diff / 30 / 24 / 60 / 60 / 1000f);
		
		if( weeksNum - 1 > 0) {
			toBeReturned.append("很久以");
		}else if(daysNum -1 > 0){
			toBeReturned.append((daysNum -1)+"天");
		}else if(hoursNum - 1> 0){
			if(hoursNum >= 24)
				toBeReturned.append("1天");
			else
				toBeReturned.append((hoursNum -1)+"小时");
		}else if(minutesNum -1 > 0) {
			if(minutesNum == 60)
				toBeReturned.append("1小时");
			else
				toBeReturned.append((minutesNum -1)+"分钟");
		}else if(secondsNum -1 > 0){
			if(secondsNum == 60 )
				toBeReturned.append("1分钟");
			else
				toBeReturned.append("刚刚");
		}
		// Under 2 seconds, or for a time ahead of now, nothing was appended, so only the suffix is
		// left and it is swapped for "刚刚".
		if(!toBeReturned.toString().equals("刚刚"))
			toBeReturned.append("前");
		if(toBeReturned.toString().equals("前"))
			toBeReturned.replace(0, toBeReturned.length(), "刚刚");
		return toBeReturned.toString();
	}
	
	public static Date parseDate(String dateStr, String pattern){
		SimpleDateFormat SDF = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = SDF.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static long parseTimestamp(String dateStr, String pattern){
		// A parse failure comes back as 0 rather than as an exception.
		Date date = parseDate(dateStr, pattern);
		return date == null ? 0 : toMillis(date);
	}
	
	public static long toMillis(Date date){
		return date.getTime();
	}
	
	public static String formatShortDateTime(long mills){
		
		SimpleDateFormat SDF = new SimpleDateFormat("yy-MM-dd HH:mm");
		
		return SDF.format(new Date(mills));
	}
	
	public static String formatDuration(Long mills){
		
		StringBuffer toBeReturned = new StringBuffer();
		
		long secondsNum = (long) Math.ceil(mills/1000);
		long minutesNum = (long) Math.ceil(mills/60/1000f);
		long hoursNum = (long) Math.ceil(mills / 60 / 60 / 1000f);
		long daysNum = (long) Math.ceil(mills / 24 / 60 / 60 / 1000f);
		long weeksNum = (long) Math.ceil(mills / 30 / 24 / 60 / 60 / 1000f);
		
		// Unlike formatElapsedTime, this has no 30-day cap and no "just now". A length under one
		// minute returns an empty string, except exactly 60000 ms, which gives "1分钟".
		if(daysNum -1 > 0){
			toBeReturned.append((daysNum -1)+"天");
		}else if(hoursNum - 1> 0){
			if(hoursNum >= 24)
				toBeReturned.append("1天");
			else
				toBeReturned.append((hoursNum -1)+"小时");
		}else if(minutesNum -1 > 0) {
			if(minutesNum == 60)
				toBeReturned.append("1小时");
			else
				toBeReturned.append((minutesNum -1)+"分钟");
		}else if(secondsNum -1 > 0){
			if(secondsNum == 60 )
				toBeReturned.append("1分钟");
		}
		
		return toBeReturned.toString();
	}
	
	
	/**
	 * 友好时间显示法
	 * @param context
	 * @param time
	 * @return
	 */
	public static String formatFriendlyTime(Context context,long time) {
	    long now = System.currentTimeMillis();
	    long seconds = (now - time) / 1000;
	    String ftime;
	    // Times less than a minute old, including future times, read as just now. Up to an hour
	    // shows whole minutes, e.g. 150 s gives 2 plus the minutes-ago text.
	    if (seconds < 60) {
	        ftime = context.getResources().getString(R.string.time_just);
	    } else if (seconds >= 60 && seconds < 3600) {
	        ftime = seconds / 60 + context.getResources().getString(R.string.time_minutes_ago);
	    } else {
	        // The offsets below assume the resource pattern lays out text as yyyy-MM-dd HH:mm:ss:
	        // year and month at 0–7, day plus separator at 8–11, time from 11.
	        String pattern = context.getResources().getString(R.string.yyyy_MM_dd_HH_mm_ss_date_formate);
	        String curDate = formatTime(pattern, now);
	        ftime = formatTime(pattern, time);
	        String curDay = curDate.substring(8, 11);
	        String paramDay = ftime.substring(8, 11);
	        String curMonth = curDate.substring(0, 7);
	        String paramMonth = ftime.substring(0, 7);

	        // 判断是否是同一天
	        if (curDay.equals(paramDay) && curMonth.equals(paramMonth)) {
	            ftime = context.getResources().getString(R.string.today) + " " + ftime.substring(11, ftime.length());
	        } else if (seconds > 3600 && seconds < 86400) {
	            ftime = context.getResources().getString(R.string.yesterday) + " "
	                    + ftime.substring(11, ftime.length());
	        } else if (curMonth.equals(paramMonth)) {
	            ftime = ftime.substring(5, ftime.length());
	        }
	    }
	    return ftime;
	}
	
	public static String formatTime(String format, long millis) {
		Date date = new Date(millis);
		String str = "";
		try {
			// Any exception, including one from an invalid pattern, is swallowed and yields an
			// empty string.
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			str = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}
