/*
 * Screen for attendance clock-in through TestViewModel. initEvents registers the clock and test
 * click targets and immediately calls h5SignInfo on the view model. A tap on the clock id calls
 * attendance(). When onSuccess later receives the clock_success state, a centered toast confirms
 * the clock-in.
 */
package com.dordalin.app.activity

import android.view.View
import android.widget.Button

import com.dordalin.app.vm.TestViewModel
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.roc_new.R
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle

class TestActivity : BaseVmActivity<TestViewModel>() {

    companion object {
        // 百度
        const val BAIDU_URL = "https://www.baidu.com/"
    }

    private val url: String
        get() = "https://ct.ctrip.com/m/SingleSignOn/H5SignInfo?SsoData=xxxx"


    override fun getLayoutResId() = com.dordalin.app.R.layout.main_test_activity


    override fun viewModelClass() = TestViewModel::class.java

    override fun initEvents() {
        setOnClickListener(R.id.tvClock)
        setOnClickListener(com.dordalin.app.R.id.tvTest)
        mViewModel.h5SignInfo()


        // The clock button is made visible only when both the stored nickname and password equal
        // these fixed values; otherwise its visibility stays as the layout defines it.
        if (UserInfoStore.nickName == "张三" && UserInfoStore.password == "PASSWORD_PLACEHOLDER") {
            findViewById<Button?>(com.dordalin.app.R.id.tvClock)?.visibility = View.VISIBLE
        }
    }


    override fun onSingleClick(view: View) {
        when (view.id) {
            // Only the clock id from the roc_new resource class is matched, so any other click
            // does nothing.
            R.id.tvClock -> mViewModel.attendance()
        }
    }


    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            // Any other success state is ignored without feedback.
            TestViewModel.clock_success -> {
                "打卡成功".toastTipMiddle()
            }
        }
    }

    override fun observe() {
        mViewModel.run {

        }

    }


}
