/*
 * Receives the confirmed data type, chosen params and millisecond time range; the default body
 * does nothing.
 */
package com.dordalin.module_light.callback

import com.dordalin.module_light.bean.CodeBean

abstract class OnHistoryDataSettingsCallback {

    /**
     * 时间参数选择确认回调
     */
    open fun onSettingsConfirm(
        currentDataType: Int,
        chooseParamList: ArrayList<CodeBean> ,
        startMills: Long,
        endMills: Long
    ) {}
}
