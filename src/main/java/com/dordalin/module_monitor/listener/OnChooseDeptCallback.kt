/*
 * Reports the chosen DeptBean. The default body does nothing.
 */
package com.dordalin.module_monitor.listener

import com.dordalin.module_library.bean.DeptBean

interface OnChooseDeptCallback {
    open fun onChooseDept(deptBean: DeptBean) {}
}
