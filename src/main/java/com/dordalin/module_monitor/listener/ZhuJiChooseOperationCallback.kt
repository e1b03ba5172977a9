/*
 * Choice callbacks reporting either one index or a list of WellBean.
 */
package com.dordalin.module_monitor.listener

import com.dordalin.module_monitor.bean.node.WellBean
import java.util.ArrayList

abstract class ZhuJiChooseOperationCallback {
    open fun onChoose(index: Int) {}
    open fun onChoose(choosedList: ArrayList<WellBean>) {}
}
