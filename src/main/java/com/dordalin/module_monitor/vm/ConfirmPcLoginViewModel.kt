/*
 * Confirms a scanned PC login by passing the bean to the repository while a loading dialog is
 * shown. login_success is posted only when confirmLogin returns without throwing; failures go to
 * the base error dialog.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.bean.ScanPcLoginBean
import com.dordalin.module_monitor.rep.ConfirmPcLoginRepository
import com.drarerix.lib_base.base.BaseViewModel

class ConfirmPcLoginViewModel: BaseViewModel() {
    companion object {
        //扫码登录成功
        const val login_success = 0
    }

    private val rep: ConfirmPcLoginRepository by lazy { ConfirmPcLoginRepository() }

    fun confirmLogin(bean: ScanPcLoginBean) {
        launch(hasLoadingDialog = true, tryBlock = {
            rep.confirmLogin(bean)
            postSuccessValue(login_success)
        },   hasErrorDialog = true)
    }
}
