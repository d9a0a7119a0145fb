/*
 * Wraps a mutable millisecond count. All field reads and calendar arithmetic go through a fresh
 * UTC Calendar on each call, so only formatLocal depends on the JVM's default time zone. Equality,
 * ordering and the hash code come from the timestamp alone.
 */
package com.elvovex.lib.base.type;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A point in time in milliseconds since 1970 UTC. The adders change the object in place.
 */
public class DateTime implements Serializable, Cloneable, Comparable<DateTime> {

	/** The earliest date/time, i.e. 1970-01-01 00:00:00 UTC. */
	public static final DateTime MIN_DATE_TIME = new DateTime(0);
	
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	
	private long timestamp;
	
	
	/** Constructs for the current time. */
	public DateTime() {
		this(System.currentTimeMillis());
	}
	
	public DateTime(long timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * Creates a UTC date at midnight.
	 * @param year the year, e.g. 2010
	 * @param month the month 1-12
	 * @param day the day of the month 1-31
	 */
	public static DateTime createUTC(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance(UTC);
		// clear() zeroes the time fields, so the result is exactly midnight with no milliseconds.
		// Calendar months start at 0, hence month - 1. The calendar is lenient, so createUTC(2010,
		// 4, 31) gives 2010-05-01.
		calendar.clear();
		calendar.set(year, month - 1, day);
		return new DateTime(calendar.getTimeInMillis());
	}
	
	/** 
	 * Parses a UTC date/time with a SimpleDateFormat pattern.
	 * @throws IllegalArgumentException if the text does not match the pattern.
	 */
	public static DateTime parse(String pattern, String text) {
		// A new SimpleDateFormat on each call, because its instances keep parse state and are not
		// safe to share between threads.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(UTC);
		try {
			return new DateTime(format.parse(text).getTime());
		}
		catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public void addMilliseconds(int milliseconds) {
		timestamp += milliseconds;
	}
	
	public void addSeconds(int seconds) {
		// The product is computed as a long, so 3,000,000 seconds add 3,000,000,000 milliseconds
		// without int overflow.
		timestamp += seconds * 1000L;
	}
	
	public void addDays(int days) {
		add(Calendar.DAY_OF_MONTH, days);
	}
	
	public void addMonths(int months) {
		add(Calendar.MONTH, months);
	}
	
	/**
	 * Days and months go through Calendar, so month lengths count: one month after 2010-01-31 is
	 * 2010-02-28. UTC has no daylight saving, so a day always adds 86,400,000 ms.
	 */
	private void add(int field, int amount) {
		Calendar calendar = calendarUTC();
		calendar.add(field, amount);
		timestamp = calendar.getTimeInMillis();
	}
	
	private Calendar calendarUTC() {
		Calendar calendar = Calendar.getInstance(UTC);
		calendar.setTimeInMillis(timestamp);
		return calendar;
	}
	
	/** Returns the month 1-12. */
	public int getUTCMonth() {
		return calendarUTC().get(Calendar.MONTH) + 1;
	}
	
	/** Returns the day of the month 1-31. */
	public int getUTCDay() {
		return calendarUTC().get(Calendar.DAY_OF_MONTH);
	}
	
	/** Returns the day of the week 1-7 with Sunday = 1. */
	public int getUTCWeekday() {
		return calendarUTC().get(Calendar.DAY_OF_WEEK);
	}
	
	/** Returns the hour of the day 0-23. */
	public int getUTCHour() {
		return calendarUTC().get(Calendar.HOUR_OF_DAY);
	}
	
	/**
	 * Strict comparison: equal timestamps are neither after nor before each other.
	 */
	public boolean after(DateTime dateTime) {
		return timestamp > dateTime.timestamp;
	}
	
	public boolean before(DateTime dateTime) {
		return timestamp < dateTime.timestamp;
	}
	
	/** Formats in the local time zone with a SimpleDateFormat pattern. */
	public String formatLocal(String pattern) {
		// Uses the JVM's default time zone.
		return new SimpleDateFormat(pattern).format(new Date(timestamp));
	}
	
	/** Formats in UTC with a SimpleDateFormat pattern. */
	public String formatUTC(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(UTC);
		return format.format(new Date(timestamp));
	}
	
	@Override
	public Object clone() {
		// Builds a new DateTime and does not call super.clone(), so a subclass instance clones to
		// a plain DateTime.
		return new DateTime(timestamp);
	}
	
	@Override
	public int compareTo(DateTime dateTime) {
		return Long.compare(timestamp, dateTime.timestamp);
	}
	
	@Override
	public boolean equals(Object object) {
		return (object instanceof DateTime) && (((DateTime)object).timestamp == timestamp);
	}
	
	@Override
	public int hashCode() {
		// Folds the high and low 32 bits, which gives the same value as Long.hashCode and stays
		// consistent with equals.
		return (int)(timestamp ^ (timestamp >>> 32));
	}
	
	@Override
	public String toString() {
		// A timestamp of 0 gives "1970-01-01 00:00:00 UTC".
		return formatUTC("yyyy-MM-dd HH:mm:ss 'UTC'");
	}
}
