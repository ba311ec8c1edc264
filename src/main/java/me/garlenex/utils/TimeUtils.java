/*
 * Turns timestamps, distances, byte sizes, durations and counts into display strings, mostly
 * through localized LocaleController resources. Units differ by method: isOnline, time, timeTopic
 * and timeClassic take Unix seconds, while timeEM takes epoch milliseconds. The string-date
 * helpers parse "yyyy-MM-dd" through parseDate, which returns null instead of throwing. isToday
 * treats input it cannot parse as today, so getGiftDate and getTimeText only reach their other
 * branches with dates that parsed. Every method builds its own SimpleDateFormat and keeps no
 * shared state.
 */
package me.garlenex.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;

public class TimeUtils {

    public static boolean isOnline(long last) {
        final long now = System.currentTimeMillis() / 1000;
        final long activeUntil = 350; // 350 seconds grace
        // With now = 1000 and last = 700 the gap is 300, within 350, so the result is true; last =
        // 0 is never online, and a last later than now gives a negative gap, which also counts as
        // online.
        return last > 0 && now - last <= activeUntil;
    }

    /**
     * Input is in metres: 0 gives "0 m", 450.7 gives "450 m" (floored), 12345 gives "12.3 km" (one
     * decimal, half-up), and 150000 gives "150 km" (floored to whole km).
     */
    public static String distance(double distance) {
        double distanceKM = distance / 1000;

        if (distanceKM == 0) {
            return LocaleController.getString(R.string.m_away, 0);
        } else if (distanceKM < 1) {
            return LocaleController.getString(R.string.m_away, String.valueOf((int) (Math.floor(distance))));
        } else if (distanceKM < 100) {
            return LocaleController.getString(R.string.km_away, new BigDecimal(distanceKM).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
        } else {
            return LocaleController.getString(R.string.km_away, (int) (Math.floor(distanceKM)));
        }
    }

    public static boolean timeCloseEnough(long previousTime, long nextTime) {
        long delta = previousTime - nextTime;
        if (delta < 0) { // nextTime is later than previousTime
            delta = -delta;
        }
        // The threshold is 600000, so the inputs are compared as milliseconds; a gap of exactly
        // ten minutes is not close enough because the test is strict.
        long timeDelta = 10 * 60 * 1000;
        return delta < timeDelta;
    }

    public static String time(long last) {
        String strTime = "";

        // The online check comes first, so within 350 seconds the "online" label replaces any
        // "minutes ago" text.
        if (isOnline(last)) {
            return LocaleController.getString(R.string.online);
        }

        long now = System.currentTimeMillis() / 1000;
        long pass = now - last;

        // Integer division truncates: a gap of 7300 s becomes 2 hours, 59 s becomes 0 minutes, and
        // anything of 30 days or more is shown as 30 days.
        if (pass < 60 * 60) {
            pass /= 60;
            strTime = LocaleController.getString(R.string.minute_ago, pass);
        } else if (pass < 60 * 60 * 24) {
            pass /= 60 * 60;
            strTime = LocaleController.getString(R.string.hour_ago, pass);
        } else {
            pass /= 60 * 60 * 24;
            if (pass > 30) {
                pass = 30;
            }
            strTime = LocaleController.getString(R.string.day_ago, pass);
        }

        return strTime;
    }

    public static String timeClassic(long time) {
        // Seconds are scaled to milliseconds; the result is formatted in the device's default time
        // zone with the system default locale.
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm", LocaleController.getInstance().getSystemDefaultLocale());
        return sdf.format(date);
    }

    /**
     * Same bucketing as time() but without the online check, so a recent timestamp reads as
     * minutes ago rather than online.
     */
    public static String timeTopic(long last) {
        String strTime = "";

        long now = System.currentTimeMillis() / 1000;
        long pass = now - last;

        if (pass < 60 * 60) {
            pass /= 60;
            strTime = LocaleController.getString(R.string.minute_ago, pass);
        } else if (pass < 60 * 60 * 24) {
            pass /= 60 * 60;
            strTime = LocaleController.getString(R.string.hour_ago, pass);
        } else {
            pass /= 60 * 60 * 24;
            if (pass > 30) {
                pass = 30;
            }
            strTime = LocaleController.getString(R.string.day_ago, pass);
        }

        return strTime;
    }

    /**
     * when a moment was posted, from its unix time
     */
    public static String timeMoment(long time) {
        return timeTopic(time);
    }

    /**
     * a date and time (MM/dd HH:mm) from a unix time
     */
    public static String time2(long time) {
        return timeClassic(time);
    }

    /**
     * Unlike the other formatters here, the argument is already in milliseconds and is not
     * multiplied by 1000.
     */
    public static String timeEM(long time) {
        Date date = new Date(time);

        if (isDateToday(date)) {
            // 02:01 PM
            return new SimpleDateFormat("hh:mm aa", LocaleController.getInstance().getSystemDefaultLocale()).format(date);
        } else if (isDateYesterday(date)) {
            return LocaleController.getString(R.string.yesterday);
        } else {
            // 01/01/15
            return new SimpleDateFormat("MM/dd/yy", LocaleController.getInstance().getSystemDefaultLocale()).format(date);
        }

    }

    private static boolean isDateToday(Date date) {
        Date now = new Date();
        // Two instants count as the same day when their yyyy-MM-dd strings match in the default
        // time zone, whatever the clock time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", LocaleController.getInstance().getSystemDefaultLocale());
        String strNow = df.format(now);
        String strDate = df.format(date);
        return strNow.equalsIgnoreCase(strDate);
    }

    private static boolean isDateYesterday(Date date) {
        Calendar cal = Calendar.getInstance();
        // Calendar.add moves back one calendar day, so this also works across month and year
        // boundaries.
        cal.add(Calendar.DATE, -1);

        Date yesterday = cal.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", LocaleController.getInstance().getSystemDefaultLocale());
        String strYesterday = df.format(yesterday);
        String strDate = df.format(date);
        return strYesterday.equalsIgnoreCase(strDate);
    }

    /**
     * 文件大小格式化
     * 
     * @param size long 文件大小
     * @return xxxB,xxxK,xxxM or xxxG
     */
    public static String size(long size) {
        String str = "";

        // "#.00" always prints two decimals but no leading zero: 512 gives "512.00B", 1536 gives
        // "1.50K", and 0 gives ".00B".
        DecimalFormat dformat = new DecimalFormat("#.00");

        if (size < 1024) {
            str = dformat.format(size) + "B";
        } else if (size >= 1024 && size < 1024 * 1024) {
            str = dformat.format((double) size / 1024.0d) + "K";
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            str = dformat.format((double) size / (1024.0d * 1024.0d)) + "M";
        } else {
            double gsize = (double) size / (1024.0d * 1024.0d * 1024.0d);
            str = dformat.format(gsize) + "G";
        }

        return str;
    }

    public static String videoTime(long time) {
        // Input is milliseconds: 125000 gives s = 125, m = 2, ss = 5 and the result "02:05";
        // anything over 99 minutes is capped at "99:59".
        long s = time / 1000;
        String sStr;

        if (s < 10) {
            sStr = "00:0" + s;
        } else if (s < 60) {
            sStr = "00:" + s;
        } else {
            long m = s / 60;
            long ss = s % 60;

            if (m > 99) {
                sStr = "99:59";
            } else if (m < 10) {
                if (ss < 10)
                    sStr = "0" + m + ":0" + ss;
                else
                    sStr = "0" + m + ":" + ss;
            } else {
                if (ss < 10)
                    sStr = m + ":0" + ss;
                else
                    sStr = m + ":" + ss;
            }
        }

        return sStr;

    }

    public static String stringToUtf8(String str) {
        String encodStr = null;
        try {
            // URLEncoder applies form encoding, so a space becomes "+"; the result is null only if
            // the UTF-8 charset were unsupported.
            encodStr = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodStr;
    }

    public static String utf8ToString(String str) {
        String decodStr = null;
        try {
            // Decoding turns "+" back into a space; a malformed "%" escape makes URLDecoder throw
            // IllegalArgumentException, which this catch does not handle.
            decodStr = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodStr;
    }

    private static boolean isToday(String day) {
        boolean isToday = true;

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        int dayNow = cal.get(Calendar.DAY_OF_MONTH);
        int monthNow = cal.get(Calendar.MONTH);
        int yearNow = cal.get(Calendar.YEAR);

        // If the string cannot be parsed, cal still holds the current date, so the comparison
        // below returns true; the failure is only reported through ddError.
        Date time = parseDate(day);
        if (time != null) {
            cal.setTime(time);
        } else {
            ApplicationLoader.ddError("isToday");
        }

        int dayBook = cal.get(Calendar.DAY_OF_MONTH);
        int monthBook = cal.get(Calendar.MONTH);
        int yearBook = cal.get(Calendar.YEAR);

        if (dayNow == dayBook && monthNow == monthBook && yearNow == yearBook) {
            isToday = true;
        } else
            isToday = false;

        return isToday;
    }

    private static Date parseDate(String day) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The ParsePosition overload returns null on failure instead of throwing, and it ignores
        // trailing text, so "2015-03-07 10:00" parses as the date alone.
        return formatter.parse(day, new ParsePosition(0));
    }

    /**
     * Returns epoch milliseconds in the default time zone, or 0 for empty or unparseable input.
     */
    public static long getDateTime(String day) {
        if (TextUtils.isEmpty(day))
            return 0;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = formatter.parse(day, new ParsePosition(0));
        if (date == null)
            return 0;

        return date.getTime();
    }

    public static int getMonth(String day) {
        Calendar cal = Calendar.getInstance();
        try {
            // For an unparseable string parseDate returns null and setTime throws; the exception
            // is swallowed, so the current month is returned. "2015-03-07" gives 3.
            cal.setTime(parseDate(day));
        } catch (Exception e) {
        }

        return (cal.get(Calendar.MONTH)) + 1;
    }

    public static int getDay(String day) {
        Calendar cal = Calendar.getInstance();
        try {
            // As in getMonth, an unparseable string leaves the current date in place; "2015-03-07"
            // gives 7.
            cal.setTime(parseDate(day));
        } catch (Exception e) {
        }

        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static String getGiftDate(String day) {
        String dateText = "";

        if (isToday(day)) {
            dateText = LocaleController.getString(R.string.today);
        } else if (isDateYesterday(parseDate(day))) {
            dateText = LocaleController.getString(R.string.yesterday);
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date = df.parse(day, new ParsePosition(0));

            // For example "2015-03-07", if it is neither today nor yesterday, becomes "03-07".
            dateText = new SimpleDateFormat("MM-dd", Locale.ENGLISH).format(date);
        }

        return dateText;
    }

    public static String getTimeText(String day) {
        String timeText = null;
        if (isToday(day)) {
            timeText = LocaleController.getString(R.string.today);
        } else {
            Calendar cal = Calendar.getInstance();
            try {
                // Only parseable dates reach this branch (see isToday), so this catch does not
                // fire in practice; "2015-03-07" gives "7 - " followed by the localized month
                // name.
                cal.setTime(parseDate(day));
            } catch (Exception e) {
            }

            int month = (cal.get(Calendar.MONTH)) + 1;
            String strMonth = "";
            if (month == 1) {
                strMonth = LocaleController.getString(R.string.january);
            } else if (month == 2) {
                strMonth = LocaleController.getString(R.string.february);
            } else if (month == 3) {
                strMonth = LocaleController.getString(R.string.march);
            } else if (month == 4) {
                strMonth = LocaleController.getString(R.string.april);
            } else if (month == 5) {
                strMonth = LocaleController.getString(R.string.may);
            } else if (month == 6) {
                strMonth = LocaleController.getString(R.string.june);
            } else if (month == 7) {
                strMonth = LocaleController.getString(R.string.july);
            } else if (month == 8) {
                strMonth = LocaleController.getString(R.string.august);
            } else if (month == 9) {
                strMonth = LocaleController.getString(R.string.september);
            } else if (month == 10) {
                strMonth = LocaleController.getString(R.string.october);
            } else if (month == 11) {
                strMonth = LocaleController.getString(R.string.november);
            } else if (month == 12) {
                strMonth = LocaleController.getString(R.string.december);
            }
            timeText = cal.get(Calendar.DAY_OF_MONTH) + " - " + strMonth;
        }
        return timeText;
    }

    public static String getVideoCount(int count) {
        if (count < 1000) {
            return count + "";
        } else {
            // Dividing by 1000 keeps two decimals, rounded half-up, and the double's toString
            // drops trailing zeros: 1234 gives "1.23K", 1500 gives "1.5K", 1000 gives "1.0K" and
            // 999999 gives "1000.0K".
            double d = new BigDecimal(count).divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return d + "K";
        }

    }
}
