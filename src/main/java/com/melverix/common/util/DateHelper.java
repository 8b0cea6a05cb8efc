/*
 * Builds and formats dates with the old java.util.Date getters and with Calendar. formatDate fills
 * a pattern by plain text replacement of fixed tokens, one token at a time in a set order, and
 * takes month and weekday names from getMonth and getDay. The other methods return epoch seconds
 * for a given GMT time or for the start and end of today, or short strings for the current date,
 * time and weekday.
 */
package com.melverix.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateHelper {

	public static final String TAG = "DateHelper";

	/**
	 * formatDate matches these tokens literally and case-sensitively, so MM is the month and mm
	 * the minute; only dd is zero-padded.
	 */
	public static final String YEAR = "yyyy";
	public static final String YEAR_SHORT = "yy";
	public static final String MONTH = "MM";
	public static final String MONTH_NAME = "month";
	public static final String DATE = "dd";
	public static final String MONTH_NAME_SHORT = "mon";
	public static final String HOUR = "hh";
	public static final String MINUTE = "mm";
	public static final String SECOND = "ss";
	public static final String AM_PM = "am_pm";
	public static final String DAY = "day";

	/**
	 * month is 0-based as in Calendar and the fields are read in GMT; the millisecond field keeps
	 * its value from the current time but is dropped by the division to seconds, e.g. (1, 0, 1970,
	 * 0, 0, 0) gives 0.
	 */
	public static long getUnixTimestamp(int date, int month, int year,
			int hours, int minutes, int seconds) {
		Calendar calendar = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+0:00"));
		calendar.set(year, month, date, hours, minutes, seconds);

		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * Date.getYear counts from 1900, hence the offset; e.g. 5 March 2023 with "dd-MM-yyyy" gives
	 * "05-3-2023".
	 */
	public static String formatDate(Date date, String dateFormat) {
		return formatDate(date, dateFormat, 1900);
	}

	private static String formatDate(Date date, String dateFormat, int offset) {
		String formatedDate = dateFormat;

		// yyyy must be replaced before yy, or yy would take half of it.
		if (formatedDate.contains(YEAR)) {
			formatedDate = formatedDate.replace(YEAR, ""
					+ (date.getYear() + offset));
		}

		if (formatedDate.contains(YEAR_SHORT)) {
			// Keeps the last two digits of the four-digit year, e.g. "2023" gives "23".
			formatedDate = formatedDate.replace(YEAR_SHORT, (""
					+ (date.getYear() + offset)).substring(2));
		}

		if (formatedDate.contains(MONTH)) {
			formatedDate = formatedDate.replace(MONTH, ""
					+ (date.getMonth() + 1));
		}

		// month is replaced before mon, which it contains; the short form is the first three
		// letters of the full name.
		if (formatedDate.contains(MONTH_NAME)) {
			formatedDate = formatedDate.replace(MONTH_NAME, getMonth(date));
		}
		if (formatedDate.contains(MONTH_NAME_SHORT)) {
			formatedDate = formatedDate.replace(MONTH_NAME_SHORT,
					getMonth(date).subSequence(0, 3));
		}

		if (formatedDate.contains(DATE)) {
			formatedDate = formatedDate.replace(DATE,
					(date.getDate() < 10 ? "0" : "") + date.getDate());
		}

		if (formatedDate.contains(HOUR)) {
			formatedDate = formatedDate.replace(HOUR, "" + date.getHours());
		}

		if (formatedDate.contains(MINUTE)) {
			formatedDate = formatedDate.replace(MINUTE, "" + date.getMinutes());
		}

		if (formatedDate.contains(SECOND)) {
			formatedDate = formatedDate.replace(SECOND, "" + date.getSeconds());
		}

		if (formatedDate.contains(AM_PM)) {
			formatedDate = formatedDate.replace(AM_PM,
					(date.getHours() >= 12 ? "PM" : "AM"));
		}

		if (formatedDate.contains(DAY)) {
			formatedDate = formatedDate.replace(DAY, getDay(date));
		}
		return formatedDate;
	}

	public static String getMonth(Date date) {
		int month = date.getMonth();
		return getMonth(month);
	}

	/**
	 * Expects a Calendar month from 0 to 11; any other value gives the fixed fallback text from
	 * the default branch.
	 */
	public static String getMonth(int month) {
		String monthStr;
		switch (month) {
		case Calendar.JANUARY:
			monthStr = "January";
			break;

		case Calendar.FEBRUARY:
			monthStr = "February";
			break;

		case Calendar.MARCH:
			monthStr = "March";
			break;

		case Calendar.APRIL:
			monthStr = "April";
			break;

		case Calendar.MAY:
			monthStr = "May";
			break;

		case Calendar.JUNE:
			monthStr = "June";
			break;

		case Calendar.JULY:
			monthStr = "July";
			break;

		case Calendar.AUGUST:
			monthStr = "August";
			break;

		case Calendar.SEPTEMBER:
			monthStr = "September";
			break;

		case Calendar.OCTOBER:
			monthStr = "October";
			break;

		case Calendar.NOVEMBER:
			monthStr = "November";
			break;

		case Calendar.DECEMBER:
			monthStr = "December";
			break;
		default:
			monthStr = "Unkonwn";
		}
		return monthStr;
	}

	public static String getDay(Date date) {
		// Date.getDay() counts from 0 (Sunday) to 6 (Saturday)
		int day = date.getDay();
		String str = null;
		switch (day) {
		case 0:
			str = "Sunday";
			break;
			
		case 1:
			str = "Monday";
			break;
			
		case 2:
			str = "Tuesday";
			break;

		case 3:
			str = "Wednesday";
			break;

		case 4:
			str = "Thursday";
			break;
			
		case 5:
			str = "Friday";
			break;
			
		case 6:
			str = "Saturday";
			break;
			

		default:
			break;
		}

		return str;
	}

	/**
	 * Seconds since the epoch for the start of today in the default time zone; getTimeAt2359 gives
	 * 23:59:00 today the same way.
	 */
	public static long getTimeAt12AM() {
		Calendar calendar = Calendar.getInstance();
		// AM_PM is set last, so the time resolves from HOUR and AM_PM: 0 AM is midnight.
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.AM_PM, Calendar.AM);
		return calendar.getTimeInMillis() / 1000;
	}

	public static long getTimeAt2359() {
		Calendar calendar = Calendar.getInstance();
		// AM_PM is set last, so the time resolves from HOUR and AM_PM: 11 PM is 23:00.
		calendar.set(Calendar.HOUR, 11);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.AM_PM, Calendar.PM);
		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * No zero padding, e.g. "5-3-2023"; getTime pads only the minute, e.g. "9:05".
	 */
	public static String getDate() {
		Date today = new Date();
		return today.getDate() + "-" + (today.getMonth() + 1) + "-" + (today.getYear() + 1900);
	}

	public static String getTime() {
		Date today = new Date();
		int minute = today.getMinutes();
		return today.getHours() + ":" + (minute < 10 ? "0" : "") + minute;
	}

	public static String getDay() {
		return DateHelper.getDay(new Date());
	}

	public static String getDay(int i) {
		Date date = new Date();
		return getDay(date, i);
	}

	/**
	 * i is the number of leading letters kept, e.g. 3 gives "Mon"; an i above the name's length
	 * makes substring throw.
	 */
	public static String getDay(Date date, int i) {
		return getDay(date).substring(0, i);
	}
}
