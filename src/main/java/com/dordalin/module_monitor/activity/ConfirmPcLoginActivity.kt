/*
 * Confirms a PC login that was started by scanning a code. The scanned ScanPcLoginBean arrives as
 * an intent extra through jump and is sent to the view model when the user taps confirm. The
 * login_success state shows a toast and closes the screen, and cancel closes it without any
 * request.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ScanPcLoginBean
import com.dordalin.module_monitor.vm.ConfirmPcLoginViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle

class ConfirmPcLoginActivity : BaseVmActivity<ConfirmPcLoginViewModel>() {

    companion object {
        private const val SCAN_PC_LOGIN_BEAN = "scan_pc_login_bean"
        @JvmStatic
        fun jump(context: Context, scanPcLoginBean: ScanPcLoginBean) {
            val intent = Intent(context, ConfirmPcLoginActivity::class.java)
            intent.putExtra(SCAN_PC_LOGIN_BEAN, scanPcLoginBean)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_confirm_pc_login

    private var scanPcLoginBean :  ScanPcLoginBean? = null

    override fun initEvents() {
        // The safe cast yields null when the extra is missing or of another type, and confirm then
        // does nothing.
        scanPcLoginBean = intent?.getSerializableExtra(SCAN_PC_LOGIN_BEAN) as? ScanPcLoginBean
        // Registers both buttons so their clicks are routed to onSingleClick.
        setOnClickListener(R.id.tvConfirmPcLogin, R.id.tvCancelLogin)
    }

    override fun onSingleClick(view: View) {
        when(view.id) {
            R.id.tvConfirmPcLogin -> {
                mViewModel.confirmLogin(scanPcLoginBean ?: return)
            }
            R.id.tvCancelLogin -> finish()
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState) {
            // Only success closes the screen; any other state leaves it open.
            ConfirmPcLoginViewModel.login_success -> {
                "PC登录成功".toastTipMiddle()
                finish()
            }
            else -> {}
        }
    }

    override fun viewModelClass(): Class<ConfirmPcLoginViewModel> = ConfirmPcLoginViewModel::class.java
}
