/*
 * Each operation converts both doubles through Double.toString, computes in BigDecimal and
 * converts the result back.
 */
package com.quanolix.mbcbtob.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles for prices (through BigDecimal of their text).
 */
public class MyMath {

    public static double mul(double a, double b) {
        // Using the decimal text keeps 0.1 times 3 at 0.3 instead of 0.30000000000000004.
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /** a / b rounded half up to scale decimals. */
    public static double div(double a, double b, int scale) {
        // A b of 0 throws ArithmeticException, and div(10, 3, 2) gives 3.33.
        return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** v rounded half up to scale decimals. */
    public static double round(double v, int scale) {
        // For example, round(2.345, 2) gives 2.35.
        return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
