/*
 * Formats dates with SimpleDateFormat patterns and turns millisecond durations into zero-padded
 * clock strings. The date formats use the default locale and time zone.
 */
package com.velritec.txtextract.utile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /**
     * 时间转String
     */
    public static String dateToString() {
        return dateToString(new Date());
    }

    public static String dateToString(Date date) {
        return dateToString(date, "yyyy-MM-dd_HH:mm:ss");
    }

    public static String dateToString(Date date, String format) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    public static String getTimeMS(long value) {
        // Minutes are not capped at 59: 3,725,000 ms is 3725 s, so this gives "62:05".
        long minute = (value / 1000) / 60;
        long sec = (value / 1000) % 60;
        return (minute < 10 ? "0" + minute : String.valueOf(minute)) + ":" + (sec < 10 ? "0" + sec : String.valueOf(sec));
    }

    public static String timeToStringHms(long value) {
        // Hours are not capped at 23: 90,061,000 ms is 25 h 1 min 1 s, which gives "25:01:01".
        long h = (value / 1000) / 60 / 60;
        long m = ((value / 1000) / 60) % 60;
        long sec = ((value / 1000) % 60);
        return (h < 10 ? "0" + h : String.valueOf(h)) + ":" + (m < 10 ? "0" + m : String.valueOf(m)) + ":" + (sec < 10 ? "0" + sec : String.valueOf(sec));
    }

    public static String timeToStringyMdHm(long value) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm");
        Date date = new Date(value);
        return sdf.format(date);
    }
}
