/*
 * Does the same conversion as ChangeDate but formats the date part, and the pattern's leading
 * space makes every non-empty result start with a space.
 */
package com.valvatix.jiandanshops.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 将时间戳改变为年月日
 */

public class ChangeDateMore {
    /**
     *
     * @param timeStamp 时间戳，String类型
     * @return  String类型年月日
     */
    public static String changeTime(String timeStamp) {
        String timeString = "";
        if (timeStamp != null && !timeStamp.isEmpty() && !timeStamp.equals("null")) {
            SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd");
            // A seconds string becomes milliseconds by appending "000" (e.g. "86400" gives
            // 86400000); text that is not an integer throws NumberFormatException.
            long lcc = Long.valueOf(timeStamp + "000");
            Date date = new Date(lcc);
            timeString = sdf.format(date);
        }

        return timeString;
    }
}
