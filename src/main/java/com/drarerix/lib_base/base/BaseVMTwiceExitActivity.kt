/*
 * Activity base whose back press moves the task to the background when it comes within 2000 ms of
 * the last one. Otherwise it shows a toast and records the time; presses at 10000 and 11500 ms
 * exit.
 */
package com.drarerix.lib_base.base

import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.TimeUtils

/**
 * description: 主页面双击回退应用
 *
 */
abstract class BaseVMTwiceExitActivity<VM : BaseViewModel> : BaseVmActivity<VM>() {

    private var lastTime = 0L

    override fun onBackPressed() {
        twiceBackExit()
    }

    private fun twiceBackExit() {
        val nowMills = TimeUtils.getNowMills()
        if (nowMills - lastTime < 2000) {
            moveTaskToBack(true)
        } else {
            "再按一次退出".toastTipMiddle()
            lastTime = nowMills
        }
    }

}
