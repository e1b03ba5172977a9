/*
 * Callback that hands back the ProPlanBean a user picked.
 */
package com.dordalin.module_monitor.widget

import com.dordalin.module_monitor.bean.ProPlanBean

interface OnChooseTaskListener {
    fun onChooseTask(proPlanBean: ProPlanBean)
}
