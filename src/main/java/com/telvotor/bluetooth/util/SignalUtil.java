/*
 * Rounds a double to the given number of decimal places, with halves going away from zero.
 */
package com.telvotor.bluetooth.util;

import java.math.BigDecimal;

//信号数值工具
public class SignalUtil {
    /** 四舍五入保留 places 位小数 */
    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
