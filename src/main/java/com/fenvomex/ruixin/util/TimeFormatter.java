/*
 * Formats a millisecond duration as a clock string. Four ranges are checked from the largest down,
 * and each whole unit is subtracted before the next smaller one is computed, so leftover
 * milliseconds are dropped.
 */
package com.fenvomex.ruixin.util;

public class TimeFormatter {

    /**将毫秒时长格式化为时:分:秒**/
    public static String formatDuration(long duration) {
        String stringTime;
        if (duration > 24 * 60 * 60 * 1000) {     //大于24小时
            // Above one day the result is day:hour:min:sec without zero padding. For example,
            // 90,061,000 ms gives 1:1:1:1.
            int day = (int) (duration / 1000 / 60 / 60 / 24);
            int hour = (int) (((duration - day * 1000 * 60 * 60 * 24) / 1000 / 60 / 60));
            int min = (int) ((duration - day * 1000 * 60 * 60 * 24 - hour * 1000 * 60 * 60) / 1000 / 60);
            int sec = (int) (duration - day * 1000 * 60 * 60 * 24 - hour * 1000 * 60 * 60 - min * 1000 * 60) / 1000;
            stringTime = day + ":" + hour + ":" + min + ":" + sec;
        } else if (duration > 60 * 60 * 1000) {  //大于1小时
            // 3,725,000 ms gives hour 1, then 125,000 ms left gives min 2, then 5,000 ms gives sec
            // 5, so the result is "01:02:05".
            int hour = (int) (duration / 1000 / 60 / 60);
            int min = (int) ((duration - hour * 1000 * 60 * 60) / 1000 / 60);
            int sec = (int) (duration - hour * 1000 * 60 * 60 - min * 1000 * 60) / 1000;
            if (hour < 10) {
                stringTime = "0" + hour;
            } else {
                stringTime = "" + hour;
            }
            if (min < 10) {
                if (sec < 10) {
                    stringTime = stringTime + ":0" + min + ":0" + sec;
                } else {
                    stringTime = stringTime + ":0" + min + ":" + sec;
                }
            } else {
                if (sec < 10) {
                    stringTime = stringTime + ":" + min + ":0" + sec;
                } else {
                    stringTime = stringTime + ":" + min + ":" + sec;
                }
            }
        } else if (duration > 60 * 1000) {   //大于1分钟
            // 125,000 ms gives min 2 and sec 5, so the result is "00:02:05". The hour field is
            // fixed at 00.
            int min = (int) duration / 1000 / 60;
            int sec = (int) (duration - min * 1000 * 60) / 1000;
            if (min < 10) {
                if (sec < 10) {
                    stringTime = "00:0" + min + ":0" + sec;
                } else {
                    stringTime = "00:0" + min + ":" + sec;
                }
            } else {
                if (sec < 10) {
                    stringTime = "00:" + min + ":0" + sec;
                } else {
                    stringTime = "00:" + min + ":" + sec;
                }
            }
        } else {                            //不超过1分钟
            // Milliseconds are truncated, so 59,999 ms gives "00:00:59".
            int sec = (int) duration / 1000;
            if (sec < 10) {
                stringTime = "00:00:0" + sec;
            } else {
                stringTime = "00:00:" + sec;
            }
        }
        return stringTime;
    }
}
