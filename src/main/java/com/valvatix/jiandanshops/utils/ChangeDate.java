/*
 * Formats a Unix timestamp given in seconds as an HH:mm:ss string in the device's default time
 * zone, returning an empty string for null, empty or the literal "null".
 */
package com.valvatix.jiandanshops.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 将时间戳改变为时分秒
 */

public class ChangeDate {
    /**
     *
     * @param timeStamp 时间戳，String类型
     * @return  String类型时分秒
     */
    public static String changeTime(String timeStamp) {
        String timeString = "";
        if (timeStamp != null && !timeStamp.isEmpty() && !timeStamp.equals("null")) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            // Appending "000" turns seconds into milliseconds, e.g. "3661" becomes 3661000; text
            // that is not an integer throws NumberFormatException.
            long lcc = Long.valueOf(timeStamp + "000");
            Date date = new Date(lcc);
            timeString = sdf.format(date);
        }

        return timeString;
    }
}
