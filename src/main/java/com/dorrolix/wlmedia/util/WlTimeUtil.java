/*
 * Turns a number of seconds into zero-padded clock text for playback time labels.
 */
package com.dorrolix.wlmedia.util;

public class WlTimeUtil {

    /**
     * maxtime chooses only the layout: when it is 3600 or more, hours are shown; otherwise hours
     * are dropped from the text, though minute still leaves them out.
     */
    public static String secdsToDateFormat(int secs, int maxtime) {
        long hour = secs / 3600;
        long minute = (secs - hour * 3600) / 60;
        // For 3725 seconds this gives hour 1, minute 2 and second 5, so the result is "01:02:05"
        // or "02:05". A negative part fails its > 0 check and prints as "00".
        long second = secs % 60;
        String Shour = "00";
        if (hour > 0) {
            Shour = hour < 10 ? "0" + hour + "" : hour + "";
        }
        String Sminute = "00";
        if (minute > 0) {
            Sminute = minute < 10 ? "0" + minute + "" : minute + "";
        }
        String Ssecond = "00";
        if (second > 0) {
            Ssecond = second < 10 ? "0" + second + "" : second + "";
        }

        if (maxtime >= 3600) {
            return Shour + ":" + Sminute + ":" + Ssecond;
        }
        return Sminute + ":" + Ssecond;
    }

}
