/*
 * Change-password screen: a tap on btnChangePass checks the three password fields, and if every
 * check passes it asks ChangePassViewModel to change the password. The activity toasts and closes
 * once the view model reports CHANGE_PASSWORD_SUCCESS.
 */
package com.dordalin.app.activity

import android.view.View
import com.dordalin.app.R
import com.dordalin.app.vm.ChangePassViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_customview.PasswordEditText
import com.drarerix.lib_utils.util.StringUtils

class ChangePassActivity : BaseVmActivity<ChangePassViewModel>() {

    override fun initEvents() {
        setOnClickListener(R.id.btnChangePass)
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.btnChangePass -> {
                judgeAndChangePWD()
            }
        }
    }
    /*******************************************************************************************************
     * 判断界面数据是否可下一步
     */
    private fun judgeAndChangePWD() {
        // A missing view or empty text turns into "", so every check below sees a non-null,
        // trimmed string.
        val oldCode = findViewById<PasswordEditText>(R.id.etOldPassword)?.text?.toString()?.trim() ?: ""
        val newCode = findViewById<PasswordEditText>(R.id.etNewPassword)?.text?.toString()?.trim() ?: ""
        val newAgainCode =
            findViewById<PasswordEditText>(R.id.etNewAgainPassword)?.text?.toString()?.trim() ?: ""

        // The checks run in a fixed order and stop at the first failure with a toast: old, new and
        // repeated password present, new one at least 6 characters, both new entries equal. For
        // example, "abc12" typed twice fails on length before the two entries are compared.
        if (StringUtils.isEmpty(oldCode)) {
            "请输入旧密码".toastTipMiddle()
            return
        }

        if (StringUtils.isEmpty(newCode)) {
            "请输入新密码".toastTipMiddle()
            return
        }

        if (StringUtils.isEmpty(newAgainCode)) {
            "请再次输入新密码".toastTipMiddle()
            return
        }

        if (newCode.length < 6) {
            "新密码不能小于6位".toastTipMiddle()
            return
        }

        if (newCode != newAgainCode) {
            "你两次输入的新密码不相同".toastTipMiddle()
            return
        }

        mViewModel.changePassword(
            oldCode, newCode
        )
    }


    /**
     * Only CHANGE_PASSWORD_SUCCESS is acted on; any other success state leaves the screen open.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == ChangePassViewModel.CHANGE_PASSWORD_SUCCESS) {
            "密码修改成功".toastTipMiddle()
            finish()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_changepass
    }

    override fun viewModelClass(): Class<ChangePassViewModel> {
        return ChangePassViewModel::class.java
    }

}
