/*
 * Reports the chosen PerDeptBean. The default body does nothing.
 */
package com.dordalin.module_monitor.listener

import com.dordalin.module_monitor.bean.PerDeptBean

abstract class OnChoosePerDeptCallback {
    open fun onChoose(deptBean: PerDeptBean) {}
}
