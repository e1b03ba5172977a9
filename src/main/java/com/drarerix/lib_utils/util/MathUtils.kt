/*
 * Parses decimal strings into BigDecimal for exact addition, subtraction and multiplication, plus
 * a multiply and a divide that round to two decimal places with HALF_UP. Every method checks for
 * empty input before parsing. Non-numeric text fails in the BigDecimal constructor with
 * NumberFormatException.
 */
package com.drarerix.lib_utils.util

import java.math.BigDecimal
import java.math.RoundingMode

object MathUtils {

    /**
     * 数字(String)的相加方法
     * @param n1 加数--必填
     * @param n2 被加数--必填
     */
    fun numberAdd(n1: String, n2: String): BigDecimal {
        // An empty argument is rejected here with a NullPointerException before BigDecimal parsing
        // is attempted.
        if (StringUtils.isEmpty(n1) || StringUtils.isEmpty(n2)) throw NullPointerException("number can't be empty str")
        val number1 = BigDecimal(n1)
        val number2 = BigDecimal(n2)
        // The sum keeps the larger input scale without rounding, so "1.5" plus "2.25" gives 3.75.
        return  number1.add(number2)
    }

    /**
     * 数字(String)的相减方法
     * @param n1 减数--必填
     * @param n2 被减数--必填
     */
    fun numberSubtract(n1: String, n2: String): BigDecimal {
        if (StringUtils.isEmpty(n1) || StringUtils.isEmpty(n2)) throw NullPointerException("number can't be empty str")
        val number1 = BigDecimal(n1)
        val number2 = BigDecimal(n2)
        return  number1.subtract(number2)
    }

    /**
     * 数字(String)的乘法方法
     * @param n1 被乘数--必填
     * @param n2 乘数--必填
     */
    fun numberMultiply(n1: String, n2: String): BigDecimal {
        if (StringUtils.isEmpty(n1) || StringUtils.isEmpty(n2)) throw NullPointerException("number can't be empty str")
        val number1 = BigDecimal(n1)
        val number2 = BigDecimal(n2)
        // The product's scale is the sum of the input scales, so "1.25" times "0.5" gives 0.625
        // with no rounding.
        return  number1.multiply(number2)
    }

    /**
     * 数字(String)的乘法方法(保留两位小数四舍五入)
     * @param n1 被乘数--必填
     * @param n2 乘数--必填
     */
    fun numberMultiplyHalfUp(n1: String, n2: String): BigDecimal {
        // Rounds the exact product, so 0.625 becomes 0.63. The scale is always 2, so "3" times "2"
        // returns 6.00.
        return numberMultiply(n1, n2).setScale(2, RoundingMode.HALF_UP)
    }

    /**
     * 数字(String)的除法方法(保留两位小数四舍五入)
     * @param dividend 被除数--必填
     * @param divisor 除数--必填
     */
    fun numberDivide(dividend: String, divisor: String): BigDecimal {
        if (StringUtils.isEmpty(dividend) || StringUtils.isEmpty(divisor)) throw NullPointerException("number can't be empty str")
        val number1 = BigDecimal(dividend)
        val number2 = BigDecimal(divisor)
        // Divides straight to scale 2, so "10" / "3" gives 3.33 and "2" / "3" gives 0.67. A zero
        // divisor throws ArithmeticException.
        return  number1.divide(number2, 2, RoundingMode.HALF_UP)
    }


}
