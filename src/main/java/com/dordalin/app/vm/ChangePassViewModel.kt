/*
 * Changes the user's password through ChangePassRepository, then stores the new password locally
 * and posts code 0 to observers.
 */
package com.dordalin.app.vm

import com.dordalin.app.rep.ChangePassRepository
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseViewModel

class ChangePassViewModel : BaseViewModel() {
    companion object {
        const val CHANGE_PASSWORD_SUCCESS = 0 //修改密码成功
    }

    private val rep by lazy { ChangePassRepository() }

    fun changePassword(oldPassword: String, newPassword: String) {
        // Saving locally comes after changePWD, so the stored password is replaced only once the
        // server call has returned.
        launch("正在修改密码...",
            block = {
                rep.changePWD(oldPassword, newPassword)
                UserInfoStore.savePassword(newPassword)
                postSuccessValue(CHANGE_PASSWORD_SUCCESS)
            }, isShowErrorToast = true)
    }
}
