package app.weather;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.welbetec.android.api.utils.JsonWrapper;

/**
 * Shared SimpleDateFormat constants are not thread-safe; use them from one thread only.
 */
public final class DateUtils {

    /** Constant <code>dateTimeFormat</code> */
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /** Constant <code>time12hFormat</code> */
    public static final DateFormat time12hFormat = new SimpleDateFormat("hh:mm a");
    /** Constant <code>time24hFormat</code> */
    public static final DateFormat time24hFormat = new SimpleDateFormat("HH:mm");
    /** Constant <code>hour12Format</code> */
    public static final DateFormat hour12Format = new SimpleDateFormat("h a");
    /** Constant <code>hourFormat</code> */
    public static final DateFormat hourFormat = new SimpleDateFormat("H");
    /** Constant <code>weekdayShortFormat</code> */
    public static final DateFormat weekdayShortFormat = new SimpleDateFormat("EEE");
    /** Constant <code>shortTime24hFormat</code> */
    public static final DateFormat shortTime24hFormat = new SimpleDateFormat("HH:mm");
    /** Constant <code>shortTime12hFormat</code> */
    public static final DateFormat shortTime12hFormat = new SimpleDateFormat("h:mm");
    /** Constant <code>weekdayDayMonthFormat</code> */
    public static final DateFormat weekdayDayMonthFormat = new SimpleDateFormat("EEE, d MM");
    /** Constant <code>fileTimestampFormat</code> */
    public static final DateFormat fileTimestampFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
    /** Constant <code>hourOnlyFormat</code> */
    public static final DateFormat hourOnlyFormat = new SimpleDateFormat("HH:00");
    /** Constant <code>monthDayDotFormat</code> */
    public static final DateFormat monthDayDotFormat = new SimpleDateFormat("MM.dd");
    /** Constant <code>monthNameFormat</code> */
    public static final DateFormat monthNameFormat = new SimpleDateFormat("MMM");
    /** Constant <code>dayOfMonthChineseFormat</code> */
    public static final DateFormat dayOfMonthChineseFormat = new SimpleDateFormat("d日");
    /** Constant <code>time24hDisplayFormat</code> */
    public static final DateFormat time24hDisplayFormat = new SimpleDateFormat ("HH:mm");
    /** Constant <code>precisionNone</code> */
    public static Integer precisionNone = new Integer(0);
    /** Constant <code>precisionMonth</code> */
    public static Integer precisionMonth = new Integer(1);
    /** Constant <code>precisionDay</code> */
    public static Integer precisionDay = new Integer(2);
    /** Constant <code>precisionHour</code> */
    public static Integer precisionHour = new Integer(3);
    /** Constant <code>precisionMinute</code> */
    public static Integer precisionMinute = new Integer(4);
    /** Constant <code>precisionSecond</code> */
    public static Integer precisionSecond = new Integer(5);
    /** Constant <code>millisPerDay</code> */
    public static Long millisPerDay = 1000 * 60 * 60 * 24L;
    /** Constant <code>millisPerHour</code> */
    public static Long millisPerHour = 1000 * 60 * 60L;
    /** Constant <code>millisPerMinute</code> */
    public static Long millisPerMinute = 1000 * 60L;

    /**
     * Index 0 is empty so Calendar.DAY_OF_WEEK values 1 to 7 index directly.
     */
    private static final String[] chineseWeekdayNames = new String[]{"", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] chineseShortWeekdayNames = new String[]{"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static final String[] englishWeekdayNames = new String[]{"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final String[] englishShortWeekdayNames = new String[]{"", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * <p>isBlank.</p>
     *
     * @param str a {@link java.lang.String} object.
     * @return a boolean.
     */
    public static final boolean isBlank(String str) {
        // Whitespace-only strings count as blank.
        return str == null || str.trim().length() <= 0;
    }

    /**
     * <p>isArrayNotEmpty.</p>
     *
     * @param array an array of {@link java.lang.Object} objects.
     * @return a boolean.
     */
    public static final boolean isArrayNotEmpty(Object[] array) {
        return !isArrayEmpty(array);
    }

    /**
     * <p>isListNotEmpty.</p>
     *
     * @param list a {@link java.util.List} object.
     * @return a boolean.
     */
    public static final boolean isListNotEmpty(List<?> list) {
        return !isListEmpty(list);
    }

    /**
     * <p>isMapNotEmpty.</p>
     *
     * @param map a {@link java.util.Map} object.
     * @return a boolean.
     */
    public static final boolean isMapNotEmpty(Map map) {
        return !isMapEmpty(map);
    }

    /**
     * <p>isNotBlank.</p>
     *
     * @param str a {@link java.lang.String} object.
     * @return a boolean.
     */
    public static final boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * <p>isNumeric.</p>
     *
     * @param str a {@link java.lang.String} object.
     * @return a boolean.
     */
    public static boolean isNumeric(String str){
        if(str == null) return false;
        try{
            // Accepts anything Double.parseDouble does, such as "5.5", "-3" or "1e3".
            Double.parseDouble(str);
        }catch(NumberFormatException ex) {
            return false;
        }
        return true;
    }

    /**
     * <p>isLessOrEqual.</p>
     *
     * @param l1 a {@link java.lang.Long} object.
     * @param l2 a {@link java.lang.Long} object.
     * @return a boolean.
     */
    public static final boolean isLessOrEqual(Long l1, Long l2) {
        if (l1 == null || l2 == null) {
            return false;
        }
        return l1.compareTo(l2) <= 0;
    }

    /**
     * <p>parseDateWithPattern.</p>
     *
     * @param dateStr a {@link java.lang.String} object.
     * @param pattern a {@link java.lang.String} object.
     * @return a {@link java.util.Date} object.
     */
    public static final Date parseDateWithPattern(String dateStr, String pattern) {
        // Empty or null input returns null; an unparsable string also returns null after logging.
        if (dateStr == null || "".equals(dateStr)) {
            return null;
        }

        DateFormat sdf = new SimpleDateFormat(pattern);

        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * <p>parseDateYmd.</p>
     *
     * @param dateStr a {@link java.lang.String} object.
     * @return a {@link java.util.Date} object.
     */
    public static final Date parseDateYmd(String dateStr) {
        return parseDateWithPattern(dateStr, "yyyy-MM-dd");
    }

    /**
     * <p>parseDateTime.</p>
     *
     * @param dateStr a {@link java.lang.String} object.
     * @return a {@link java.util.Date} object.
     */
    public static final Date parseDateTime(String dateStr) {
        return parseDateWithPattern(dateStr, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * <p>formatUtcHour.</p>
     *
     * @param seconds a {@link java.lang.Long} object.
     * @param zoneOffset a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String formatUtcHour (Long seconds, String zoneOffset){
        return formatUtcOffsetWithPattern(seconds, zoneOffset, "H");
    }

    /**
     * <p>formatUtcWithPattern.</p>
     *
     * @param seconds a {@link java.lang.Long} object.
     * @param zoneOffset a {@link java.lang.String} object.
     * @param pattern a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String formatUtcWithPattern(Long seconds, String zoneOffset, String pattern){
        return formatUtcOffsetWithPattern(seconds, zoneOffset, pattern);
    }

    /**
     * <p>formatUtcDateTime.</p>
     *
     * @param seconds a {@link java.lang.Long} object.
     * @param zoneOffset a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String formatUtcDateTime (Long seconds, String zoneOffset) {
        return formatUtcOffsetWithPattern(seconds, zoneOffset, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * <p>formatUtcOffsetWithPattern.</p>
     *
     * @param seconds a {@link java.lang.Long} object.
     * @param zoneOffset a {@link java.lang.String} object.
     * @param pattern a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static final String formatUtcOffsetWithPattern(Long seconds, String zoneOffset, String pattern) {
        // A null time or non-numeric offset gives "" instead of throwing.
        if (seconds == null || !isNumeric(zoneOffset)) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Formatting in UTC after adding the offset yields wall-clock time in that zone.
        sdf.setTimeZone(TimeZone.getTimeZone("utc"));
        float zoneOffsetFloat = Float.parseFloat(zoneOffset);
        // Fractional offsets work: "5.5" adds 19800 s to the seconds before scaling to ms.
        return sdf.format(Long.valueOf(Long.valueOf(seconds + (long) (zoneOffsetFloat * 60 * 60)) * 1000));
    }

    /**
     * <p>formatUtcTime.</p>
     *
     * @param seconds a {@link java.lang.Long} object.
     * @param zoneOffset a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String formatUtcTime(Long seconds, String zoneOffset) {
        return formatUtcTimeWithPattern(seconds, zoneOffset, "HH:mm");
    }

    /**
     * <p>formatUtcTimeWithPattern.</p>
     *
     * @param seconds a {@link java.lang.Long} object.
     * @param zoneOffset a {@link java.lang.String} object.
     * @param pattern a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String formatUtcTimeWithPattern(Long seconds, String zoneOffset, String pattern){
        return formatUtcOffsetWithPattern(seconds, zoneOffset, pattern);
    }

    /**
     * <p>formatUtcWeekday.</p>
     *
     * @param seconds a {@link java.lang.Long} object.
     * @param zoneOffset a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String formatUtcWeekday(Long seconds, String zoneOffset) {
        return formatUtcOffsetWithPattern(seconds, zoneOffset, "EEE");
    }

    /**
     * Parses dateString as UTC and prints it in a whole-hour GMT zone; a parse failure gives "".
     */
    private static String formatInZone(String dateString, String sourcePattern, String resultPattern, Integer zoneOffset) {
        final String utcString = "UTC";
        DateFormat fromUtc = new SimpleDateFormat(sourcePattern);
        fromUtc.setTimeZone(TimeZone.getTimeZone(utcString));
        Date testDate = null;
        try {
            testDate = fromUtc.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat timeFormatInZone = new SimpleDateFormat(resultPattern);
        timeFormatInZone.setTimeZone(TimeZone.getTimeZone(formatGmtOffset(zoneOffset)));
        String formatedTime = "";

        if (testDate != null) {
            formatedTime = timeFormatInZone.format(testDate.getTime()) ;
        }

        return formatedTime;
    }

    /**
     * format to H am/pm format
     *
     * @param dateString a {@link java.lang.String} object.
     * @param zoneOffset a {@link java.lang.Integer} object.
     * @return a {@link java.lang.String} object.
     */
    public static String formatHourInZone(String dateString, Integer zoneOffset) {
        final String sourcePattern = "yyyy-MM-dd HH:mm:ss";
        final String useTimeFormat = "h a";

        return formatInZone(dateString, sourcePattern, useTimeFormat, zoneOffset);
    }

    public static String formatWeekdayInZone(String dateString, Integer zoneOffset) {
        final String sourcePattern = "yyyy-MM-dd HH:mm:ss";
        final String useWeekdayFormat = "EEE";

        return formatInZone(dateString, sourcePattern, useWeekdayFormat, zoneOffset);
    }

    /**
     * Zeroes every field finer than the precision; precision 2 keeps the date and clears the time.
     */
    private static Date truncateToPrecision(Date d, Integer precision) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.set(Calendar.MILLISECOND, 0);
        // Nested so each coarser level also clears all finer ones.
        if (precisionSecond.compareTo(precision) > 0) {
            cal.set(Calendar.SECOND, 0);
            if (precisionMinute.compareTo(precision) > 0) {
                cal.set(Calendar.MINUTE, 0);
                if (precisionHour.compareTo(precision) > 0) {
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    if (precisionDay.compareTo(precision) > 0) {
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        if (precisionMonth.compareTo(precision) > 0) {
                            cal.set(Calendar.MONTH, 0);
                        }
                    }
                }
            }
        }

        return cal.getTime();
    }

    /**
     * trim to precision and compare again.
     *
     * @param date1 a {@link java.util.Date} object.
     * @param date2 a {@link java.util.Date} object.
     * @param precision a {@link java.lang.Integer} object.
     * @return a boolean.
     */
    public static boolean isSameAtPrecision(Date date1, Date date2, Integer precision) {
        if (date1 == null || date2 == null) {
            return  false;
        } else {
            return truncateToPrecision(date1, precision).compareTo(truncateToPrecision(date2, precision)) == 0;
        }
    }

    /**
     * <p>formatHourOnly.</p>
     *
     * @param date a {@link java.util.Date} object.
     * @return a {@link java.lang.String} object.
     */
    public static final String formatHourOnly(Date date) {
        String dateString = "";

        if (date != null) {
            dateString = hourOnlyFormat.format(date);
        }

        return dateString;
    }

    /**
     * <p>formatChineseDay.</p>
     *
     * @param date a {@link java.util.Date} object.
     * @return a {@link java.lang.String} object.
     */
    public static final String formatChineseDay(Date date) {
        String dateString = "";

        if (date != null) {
            dateString = dayOfMonthChineseFormat.format(date);
        }

        return dateString;
    }

    /**
     * <p>formatTime24h.</p>
     *
     * @param date a {@link java.util.Date} object.
     * @return a {@link java.lang.String} object.
     */
    public static final String formatTime24h(Date date) {
        String dateString = "";

        if (date != null) {
            dateString = time24hDisplayFormat.format(date);
        }

        return dateString;
    }

    /**
     * <p>formatMonthDay.</p>
     *
     * @param date a {@link java.util.Date} object.
     * @return a {@link java.lang.String} object.
     */
    public static final String formatMonthDay(Date date) {
        String dateString = "";

        if (date != null) {
            dateString = monthDayDotFormat.format(date);
        }

        return dateString;
    }

    /**
     * <p>formatMonthName.</p>
     *
     * @param date a {@link java.util.Date} object.
     * @return a {@link java.lang.String} object.
     */
    public static final String formatMonthName(Date date) {
        String dateString = "";

        if (date != null) {
            dateString = monthNameFormat.format(date);
        }

        return dateString;
    }

    /**
     * Formats the date with the given pattern.
     */
    public static final String formatWithPattern(Date date, String formatPattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
        // A null date is not guarded here, unlike the other format helpers.
        return sdf.format(date);
    }

    /**
     * <p>formatFileTimestamp.</p>
     *
     * @param date a {@link java.util.Date} object.
     * @return a {@link java.lang.String} object.
     */
    public static final String formatFileTimestamp(Date date) {
        String dateString = "";

        if (date != null) {
            dateString = fileTimestampFormat.format(date).toString();
        }

        return dateString;
    }

    /**
     * <p>formatWeekdayShort.</p>
     *
     * @param date a {@link java.util.Date} object.
     * @return a {@link java.lang.String} object.
     */
    public static final String formatWeekdayShort(Date date) {
        String dateString = "";

        if (date != null) {
            dateString = weekdayShortFormat.format(date).toString();
        }

        return dateString;
    }

    /**
     * <p>currentTimeSeconds.</p>
     *
     * @return a {@link java.lang.Long} object.
     */
    public static Long currentTimeSeconds() {
        Date date = new Date();
        return date.getTime() / 1000;
    }

    /**
     * <p>getNowInZone.</p>
     *
     * @param zone a {@link java.lang.String} object.
     * @return a {@link java.util.Date} object.
     */
    public static final Date getNowInZone(String zone) {
        // Builds a Date whose local fields show wall time in the given offset; its absolute
        // instant is shifted.
        long utcSeconds =  System.currentTimeMillis() / 1000;
        String dateString = formatUtcDateTime(utcSeconds, zone);

        return parseDateWithPattern(dateString, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * <p>formatCurrentTime.</p>
     *
     * @param h24 a boolean.
     * @return a {@link java.lang.String} object.
     */
    public static String formatCurrentTime(boolean h24) {
        DateFormat sdf12h = new SimpleDateFormat("hh:mm a");
        DateFormat sdf24h = new SimpleDateFormat("HH:mm");

        DateFormat currentTimeFormat = h24 ? sdf24h : sdf12h;
        String format = currentTimeFormat.format(new Date()).toString();

        return format;
    }

    public static Date minusDays(Date date, long days) {
      // Fixed 24-hour days, so across a DST change the local clock time moves by one hour.
      long ticks = date.getTime() - (days * millisPerDay);
      Date date2 = new Date(ticks);
      return date2;
    }

    public static Date minusHours(Date date, long hours) {
      long ticks = date.getTime() - (hours * millisPerHour);
      Date date2 = new Date(ticks);
      return date2;
    }

    public static Date minusMinutes(Date date, long minutes) {
      long ticks = date.getTime() - (minutes * millisPerMinute);
      Date date2 = new Date(ticks);
      return date2;
    }

    public static Date minusOneDay(Date date) {
        return previousDay(date);
    }

    /**
     * Returns the same time on the previous calendar day.
     */
    public static Date previousDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar rolls day 0 back into the previous month, keeping the local time.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
        return cal.getTime();
    }

    private static final String formatGmtOffset(Integer zoneOffset) {
        if (zoneOffset == null) {
            zoneOffset = 0;
        }

        // Null counts as 0. Example: 8 gives "GMT+8", -5 gives "GMT-5", 0 gives "GMT0".
        return "GMT" + (zoneOffset > 0 ? "+" : "") + zoneOffset;
    }

    /**
     * <p>jsonObjectToLines.</p>
     *
     * @param result a {@link com.welbetec.android.api.utils.JsonWrapper} object.
     * @param alternative a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String jsonObjectToLines(JsonWrapper result, String alternative) {
        StringBuffer sb = new StringBuffer();
        if (result == null) {
            return alternative;
        }

        Iterator<String> iterator = result.keys();
        while(iterator.hasNext()) {
           String key = iterator.next();
           // Strips bracket-quote pairs so single-element arrays print as plain values.
           sb.append(key + ":" + result.getString(key).replace("[\"", "").replace("\"]", "") + "\n");
        }

        // Returns the alternative when there are no keys.
        if (isNotBlank(sb.toString())) {
            return sb.toString();
        } else {
            return alternative;
        }
    }

    /**
     * <p>jsonObjectToLinesAlt.</p>
     *
     * @param result a {@link com.welbetec.android.api.utils.JsonWrapper} object.
     * @param alternative a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String jsonObjectToLinesAlt(JsonWrapper result, String alternative) {
        StringBuffer sb = new StringBuffer();
        if (result == null) {
            return alternative;
        }

        Iterator<String> iterator = result.keys();
        while(iterator.hasNext()) {
           String key = iterator.next();
           sb.append(key + ":" + result.getString(key).replace("[\"", "").replace("\"]", "") + "\n");
        }

        if (isNotBlank(sb.toString())) {
            return sb.toString();
        } else {
            return alternative;
        }
    }

    /**
     * <p>keepIfNotBlank.</p>
     *
     * @param content a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String keepIfNotBlank(String content) {
        if (isNotBlank(content)) {
            return content;
        } else {
            return "";
        }
    }

    /**
     * <p>isMapEmpty.</p>
     *
     * @param hm a {@link java.util.Map} object.
     * @return a boolean.
     */
    public static final boolean isMapEmpty(Map hm) {
        return hm == null || hm.isEmpty();
    }

    /**
     * <p>isGreaterOrEqual.</p>
     *
     * @param igr1 a {@link java.lang.Integer} object.
     * @param igr2 a {@link java.lang.Integer} object.
     * @return a boolean.
     */
    public static final boolean isGreaterOrEqual(Integer igr1, Integer igr2) {
        if (igr1 == null || igr2 == null) {
            return false;
        }
        return igr1.compareTo(igr2) >= 0;
    }

    /**
     * <p>isLessOrEqualInt.</p>
     *
     * @param igr1 a {@link java.lang.Integer} object.
     * @param igr2 a {@link java.lang.Integer} object.
     * @return a boolean.
     */
    public static final boolean isLessOrEqualInt(Integer igr1, Integer igr2) {
        if (igr1 == null || igr2 == null) {
            return false;
        }
        return igr1.compareTo(igr2) <= 0;
    }

    /**
     * <p>isArrayEmpty.</p>
     *
     * @param a an array of {@link java.lang.Object} objects.
     * @return a boolean.
     */
    public static final boolean isArrayEmpty(Object[] a) {
        return a == null || a.length <= 0;
    }

    /**
     * <p>isListEmpty.</p>
     *
     * @param l a {@link java.util.List} object.
     * @return a boolean.
     */
    public static final boolean isListEmpty(List<?> l) {
        return l == null || l.size() <= 0;
    }

}
