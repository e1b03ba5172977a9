/*
 * Confirm-button callbacks for bottom dialogs: three no-op onClickPositiveBtn overloads, so a
 * subclass overrides only the one its dialog calls, receiving positions, chosen params and times,
 * or a WellBean.
 */
package com.dordalin.module_light.callback

import com.dordalin.module_light.bean.CodeBean
import com.dordalin.module_light.bean.WellBean

abstract class BottomDialogOperationCallback {

    /**
     * 时间参数选择确认回调
     */
    open fun onClickPositiveBtn(currentTechPos: Int,currentDataCategoryPos:Int,chooseParamList: ArrayList<CodeBean> ,startMills: Long, endMills: Long){}

    /**
     * 历史报表配置确认回调
     */
    open fun onClickPositiveBtn(currentTechPos: Int,chooseParamList: ArrayList<CodeBean> ){}

    /**
     * 远程控制点击确认回调
     */
    open fun onClickPositiveBtn(wellBean: WellBean){}

}
