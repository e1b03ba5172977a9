/*
 * Divides two numbers and rounds the quotient half-up to two decimal places. One form takes ints
 * and returns a float; the other parses numeric strings and returns plain text.
 */
package com.dordalin.module_asset.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    /**
     * float除法保留两位小数(四舍五入)
     * @param dividend 被除数
     * @param divisor  除数
     */
    public static float saveTwoDecimal(int dividend, int divisor) {
        // The int division runs in float first, so 1/3 gives 0.33. A zero divisor yields infinity
        // or NaN, which BigDecimal rejects by throwing.
        return (float) new BigDecimal((float) dividend / divisor).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * string除法保留两位小数(四舍五入)
     * @param dividend 被除数
     * @param divisor  除数
     */
    public static String saveTwoDecimal(String dividend, String divisor) {
        try {
            BigDecimal dividendBd = new BigDecimal(dividend);
            BigDecimal divisorBd = new BigDecimal(divisor);
            return dividendBd.divide(divisorBd, 2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            // Any parse failure or division by zero returns this fixed message in place of a
            // number.
            return "请输入正确的数字";
        }
    }
}
