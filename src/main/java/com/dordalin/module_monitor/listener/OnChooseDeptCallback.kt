package com.dordalin.module_monitor.listener

import com.dordalin.module_library.bean.DeptBean

/**
 * Empty default: unless overridden, the chosen DeptBean is ignored.
 */
abstract class OnChooseDeptCallback {
    open fun onChooseDept(deptBean: DeptBean) {}
}
