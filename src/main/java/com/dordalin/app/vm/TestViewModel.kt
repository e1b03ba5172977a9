/*
 * Exposes two repository calls to the screen: one fetches sign-in info into signInfo, the other
 * clocks in and then posts clock_success.
 */
package com.dordalin.app.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.app.rep.TestRepository
import com.drarerix.lib_base.base.BaseViewModel

class TestViewModel : BaseViewModel() {
    /**
     * The repository is built on first use, so it is only created once one of these calls runs.
     */
    private val rep by lazy {
        TestRepository()
    }

    val signInfo = MutableLiveData<String>()

    /**
     * 打卡信息
     */
    fun h5SignInfo() {
        launch("正在获取...", block = {
            signInfo.value = rep.h5SignInfo()
        }, error = {

        }, showLoading = true)
    }

    /**
     * 上下班打卡
     */
    fun attendance() {
        launch("正在打卡...", block = {
            rep.attendance()
            postSuccessValue(clock_success)
        }, error = {

        }, showLoading = true)
    }

    companion object {
        const val clock_success = 0
    }
}
