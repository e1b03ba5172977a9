/*
 * Receives a confirmed start and end time in milliseconds; the default does nothing.
 */
package com.dordalin.module_light.callback

abstract class OnTimeChooseCallback {

    /**
     * 时间参数选择确认回调
     */
    open fun onTimeChoose(startMills: Long,endMills: Long) {}
}
