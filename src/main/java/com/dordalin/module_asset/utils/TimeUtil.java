/*
 * Converts the span between two millisecond timestamps into hours, rounded half-up to two
 * decimals.
 */
package com.dordalin.module_asset.utils;

import java.math.BigDecimal;

public class TimeUtil {

    /**
     * 毫秒转小时(保留两位小数)
     * @param startTime 开始毫秒数
     * @param endTime 结束毫秒数
     */
    public static double millsToHour(long startTime, long endTime) {
        long differenceTime = endTime - startTime;
        // 5,400,000 ms over 3,600,000 gives 1.5; a reversed start and end gives a negative result.
        float differenceToHour = differenceTime / (1000 * 60 * 60f);
        BigDecimal bigDecimal = new BigDecimal(differenceToHour).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }
}
