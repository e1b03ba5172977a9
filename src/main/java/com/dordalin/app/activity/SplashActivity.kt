/*
 * Shows the launch screen for DELAY_TIME milliseconds using an RxJava timer. When the timer fires,
 * a logged-in user goes to the main screen of the module set by the build flags, and anyone else
 * goes to LoginActivity. Either way the splash finishes itself. The timer's Disposable is kept so
 * onDestroy can cancel a pending jump.
 */
package com.dordalin.app.activity

import com.dordalin.app.R
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.JumpUtils
import com.drarerix.lib_base.base.BaseActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Description： 启动页面
 */
class SplashActivity : BaseActivity() {

    private companion object {
        /**
         * 用于统一控制时间
         */
        const val DELAY_TIME = 300L
    }

    /**
     * 延迟启动
     */
    private var timerSubscribe: Disposable? = null

    override fun initEvents() {
        timerSubscribe = Observable.timer(DELAY_TIME, TimeUnit.MILLISECONDS)
            .subscribe {
                if (UserInfoStore.isLogin()) {
                    jump()
                } else {
                    startActivity(LoginActivity::class.java)
                }
                // finish runs after either branch, so the splash never stays on the back stack.
                finish()
            }
    }

    private fun jump() {
        // isAll and isMonitor both lead to the monitor main screen, isAsset and isLight to their
        // modules' main screens.
        if (AppConstants.isAll) {
            JumpUtils.jumpToMonitorMainActivity(this)
        } else if (AppConstants.isMonitor) {
            JumpUtils.jumpToMonitorMainActivity(this)
        } else if (AppConstants.isAsset) {
            JumpUtils.jumpToAssetMainActivity(this)
        } else if (AppConstants.isLight()) {
            JumpUtils.jumpToLightMainActivity(this)
        }
    }

    override fun getLayoutResId() = R.layout.activity_splash

    override fun isAddWatermark() = false

    override fun onDestroy() {
        // Leaving within the 300 ms disposes the timer, so no jump is made from a destroyed
        // activity.
        timerSubscribe?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        super.onDestroy()
    }


}
