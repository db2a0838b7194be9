package com.fenvomex.ruixin.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for the views' progress and angle sums.
 */
public class MathUtil {
    private static final int DEF_DIV_SCALE = 10;

    /**
     * a / b rounded half up to scale decimals.
     */
    public static double div(double a, double b, int scale) {
        return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double div(double a, double b) {
        return div(a, b, DEF_DIV_SCALE);
    }

    public static double mul(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double round(double value, int scale) {
        return div(value, 1, scale);
    }
}
