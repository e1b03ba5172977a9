/*
 * Backs a password reset screen. It caches every user from the repository and asks the repository
 * to reset a chosen user's password, reporting the returned value under reset_success.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.rep.PasswordResetRepository
import com.drarerix.lib_base.base.BaseViewModel

class PasswordResetViewModel : BaseViewModel() {

    companion object {
        const val reset_success: Int = 0
    }

    private val rep by lazy { PasswordResetRepository() }
    /**
     * This is a plain list rather than LiveData, so readers must check it after getAllUser
     * completes. An empty result leaves the previous contents in place.
     */
    val allUserList = ArrayList<UserBean>()

    fun getAllUser() {
        launch({
            val list = rep.getAllUser()
            if (list.isNotEmpty()) {
                allUserList.clear()
                allUserList.addAll(list)
            }

        }, isShowLoading = false)
    }

    fun resetPassword(userBean: UserBean) {
        launch({
            val password = rep.resetPassword(userBean)
            // Reached only if resetPassword returns without throwing; the new password goes to the
            // screen.
            postSuccessValue(reset_success, password)
        }, isShowLoading = true)
    }
}
