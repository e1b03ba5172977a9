/*
 * Gives empty default bodies for the positive-button overloads of bottom dialogs. A subclass
 * overrides only the overload that its dialog calls. Each overload carries a different set of
 * choices, such as chosen positions, parameter lists, a time range or a well.
 */
package com.dordalin.module_monitor.listener

import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.node.WellBean
import java.util.ArrayList

abstract class BottomDialogOperationCallback {
    open fun onClickPositiveBtn(currentTechPos: Int, currentDataCategoryPos: Int, chooseParamList: ArrayList<ParamCodeBean>, startMills: Long, endMills: Long) {}
    open fun onClickPositiveBtn(dateType: Int, rangTime: String) {}
    open fun onClickPositiveBtn(currentTechPos: Int, chooseParamList: ArrayList<ParamCodeBean>) {}
    open fun onClickPositiveBtn(wellBean: WellBean) {}
    open fun onClickPositiveBtn(wellBean: WellBean, currentIndex: Int) {}
}
