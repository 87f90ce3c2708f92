/*
 * Converts between epoch values, Date objects and formatted strings, and builds relative Chinese
 * labels for past times. friendly_time and friendly_time1 parse their input through toDate, which
 * uses a per-thread yyyy-MM-dd HH:mm:ss formatter, then compare it with the current time. The
 * other methods create a new SimpleDateFormat on each call, so no formatter instance is used by
 * two threads.
 */
package cn.zenmetro.abl.uitl;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 *
 * @Description: 时间工具类
 * TimeUtil.java
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * Each thread gets its own formatter because SimpleDateFormat keeps mutable state. Used by
	 * toDate and by the over-ten-days branch of friendly_time.
	 */
	private final static ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	/**
	 * <pre>
	 * 分钟 -> 毫秒
	 * </pre>
	 */
	public static long minuteToMillisecond(int minute) {
		// The long literals make the multiplication happen in long, so large minute counts do not
		// overflow int. For example, 5 gives 300000.
		return minute * 60l * 1000l;
	}

	/**
	 * <pre>
	 * 毫秒转时间
	 * </pre>
	 */
	public static String millisecondToData(long millisecond) {
		Date dat = new Date(millisecond);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(gc.getTime());
	}

	/**
	 * <pre>
	 * 毫秒转时间
	 * </pre>
	 */
	public static String millisecondToDataTemp(long millisecond) {
		Date dat = new Date(millisecond);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("MM-dd/HH:mm");
		return format.format(gc.getTime());
	}

	/**
	 * time format
	 * yyyy-MM-dd HH:mm --> yyyy年MM月dd日 HH:mm
	 * @param time
	 * @return 返回yyyy年MM月dd日 HH:mm格式的时间
	 */
	public static String getTimeToString(String time) {
		// Expects text in the form yyyy-MM-dd HH:mm with one space: the three date parts are
		// followed by 年, 月 and 日, then two spaces, then the time part. Input without a space or
		// without two dashes throws ArrayIndexOutOfBoundsException.
		String[] strs = time.split(" ");

		String[] temp = strs[0].split("-");
		StringBuffer sb = new StringBuffer();
		sb.append(temp[0]).append("年");
		sb.append(temp[1]).append("月");
		sb.append(temp[2]).append("日").append("  ");
		sb.append(strs[1]);
		return sb.toString();
	}

	/**
	 * 返回yyyy-MM-dd HH:mm 格式的时间
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getNowDateTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return df.format(new Date());
	}

	/**
	 * 返回yyyy-MM-dd HH:mm:ss格式的时间
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getNowDateTimeS() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}

	/**
	 * 将yyyy-MM-dd HH:mm:ss格式的时间转换为毫秒数，解析失败返回0
	 *
	 * @param data
	 * @return
	 */
	public static long dataToMs(String data) {
		long l = 0L;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Text that does not match the pattern returns 0. A null input throws instead, since
			// only ParseException is caught.
			l = sdf.parse(data).getTime();
		} catch (ParseException e) {
		}
		return l;
	}

	/**
	 * Unparseable text gives "Unknown". On the same local date the result is minutes ago (at least
	 * 1) or whole hours ago. Otherwise the gap in day numbers gives 昨天, 前天, N天前 up to 10, or the
	 * full timestamp beyond 10.
	 */
	public static String friendly_time(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return "Unknown";
		}
		String s = "";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String curDate = day.format(cal.getTime());
		String paramDate = day.format(time);
		if (curDate.equals(paramDate)) {
			// For example, 2 h 40 min ago gives 2小时前. 40 min ago gives hour 0 and then 40分钟前. 20 s
			// ago is raised to 1分钟前 by Math.max.
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0) {
				long minutes = Math.max((cal.getTimeInMillis() - time.getTime()) / 60000, 1);
				if (minutes == 0) {
					s = "刚刚";
				} else {
					s = minutes + "分钟前";
				}
			} else {
				s = hour + "小时前";
			}
		} else {
			// Day numbers come from dividing epoch milliseconds by 86400000, which splits days at
			// UTC midnight. Two different local dates can therefore still give days == 0, and that
			// case is handled below.
			long lt = time.getTime() / 86400000;
			long ct = cal.getTimeInMillis() / 86400000;
			int days = (int) (ct - lt);
			if (days == 0) {
				int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
				if (hour == 0) {
					s = Math.max((cal.getTimeInMillis() - time.getTime()) / 60000, 1) + "分钟前";
				} else {
					s = hour + "小时前";
				}

			} else if (days == 1) {
				s = "昨天";
			} else if (days == 2) {
				s = "前天";
			} else if ((days > 2) && (days <= 10)) {
				s = days + "天前";
			} else if (days > 10) {
				s = dateFormater2.get().format(time);
			}
		}
		return s;
	}

	/**
	 * Compares the date text of the input with today's date text. The result is 今天 with either 刚刚
	 * (within five minutes) or HH:mm; otherwise 昨天 or 前天 with HH:mm, or MM月dd日 HH:mm for three or
	 * more days. A day gap of 0 or less on a different date leaves the result empty unless the
	 * year differs.
	 */
	public static String friendly_time1(String sdate) {
		Date time = toDate(sdate);
		String s = "";

		if (time == null) {
			return "Unknown";
		}
		Calendar cal = Calendar.getInstance();
		GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
		// if we are at the same day
		String paramDate = (sdate.split(" "))[0];
		String curDate = (getNowDateTime().split(" "))[0];
		if (curDate.equals(paramDate)) {
			int i = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			long minutes = Math.max((cal.getTimeInMillis() - time.getTime()) / 60000, 1);
			String ftime = "";
			// For example, 3 minutes ago gives "今天 刚刚", while 30 minutes ago gives 今天 followed by
			// that time as HH:mm.
			if (minutes <= 5) {
				ftime = "刚刚";
			} else {
				SimpleDateFormat sd = new SimpleDateFormat("HH:mm");
				ftime = sd.format(time);
				if (ftime.contains("AM")) {
					ftime = ftime.replace("AM", "今天");
				}
				if (ftime.contains("PM")) {
					ftime = ftime.replace("PM", "今天");
				}
			}
			s = "今天 " + ftime;
		} else {
			long lt = time.getTime() / 86400000;
			long ct = cal.getTimeInMillis() / 86400000;
			int days = (int) (ct - lt);
			SimpleDateFormat sd = new SimpleDateFormat("HH:mm");
			String t = sd.format(time);
			if (days == 1) {
				s = "昨天 " + t;
			} else if (days == 2) {
				s = "前天 " + t;
			} else if (days >= 3) {
				SimpleDateFormat sda = new SimpleDateFormat("MM月dd日");
				String str = sda.format(time);
				s = str + " " + t;
			}
			gc.setTime(time);
			int year = gc.get(GregorianCalendar.YEAR);
			int currentYear = cal.get(GregorianCalendar.YEAR);
			// The year check runs after the day labels and overrides them, so a yesterday that
			// crosses a year boundary shows the getTimeToString form instead.
			if (year != currentYear) {
				s = getTimeToString(sdate);
			}
		}
		return s;
	}

	/**
	 * 秒数（Timestamp）转换日期
	 */
	public static String convert(long mill) {
		String date = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The input is in seconds. Multiplying by 1000L in long converts it to milliseconds
			// without int overflow; for example, 1 becomes 1000 ms before formatting in the
			// default time zone.
			Date d = new Date(mill * 1000L);
			date = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 毫秒数转换
	 */
	public static String convert2(long mill) {
		String date = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Same as convert, except the input is already in milliseconds.
			Date d = new Date(mill);
			date = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 时间戳转换日期
	 */
	public static String convertT(long mill) {
		String date = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Takes seconds like convert but keeps only the yyyy-MM-dd date part.
			Date d = new Date(mill * 1000L);
			date = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	// 日期转时间戳（秒）
	public static String getStringToDate(String time) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date date = new Date();
		String re_time = null;

		try {
			// The date is parsed as local midnight, and the result is whole seconds as text; a
			// parse failure leaves it null.
			long l = sdf.parse(time).getTime();
			re_time = String.valueOf(l / 1000L);
		} catch (ParseException e) {
			e.printStackTrace();
		}


		return re_time;
	}

	// 显示时间转时间戳
	public static String getStringToTime(String time) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

		Date date = new Date();
		String re_time = null;

		try {
			// Only HH:mm is parsed, so the date part defaults to the epoch day. The result is
			// milliseconds for that clock time in the default time zone, or null when parsing
			// fails.
			long l = sdf.parse(time).getTime();
			re_time = String.valueOf(l);
		} catch (ParseException e) {
			e.printStackTrace();
		}


		return re_time;
	}

	public static Date toDate(String sdate) {
		try {
			// Uses the calling thread's formatter. A ParseException becomes null, which both
			// friendly_time methods turn into "Unknown".
			return dateFormater2.get().parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}
}
