/*
 * Lets an operator pick one user and reset that user's password. The user list is loaded when the
 * screen starts and read from the view model when the picker opens. The chosen UserBean is kept in
 * choosedUserBean, then confirmed in a dialog and passed to resetPassword. The reset_success state
 * closes the screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.PasswordResetViewModel
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_xpopup.CommonDialogUtils

/**
 * Describe 后台密码重置
 */
class PasswordResetActivity : BaseVmActivity<PasswordResetViewModel>()  {

    /**
     * Set only by the picker's callback; the confirm button does nothing but toast until this is
     * set.
     */
    private  var choosedUserBean:UserBean?=null

    override fun initEvents() {
        // The request starts at once so the picker can read allUserList later. If the picker opens
        // before the list arrives, it sees an empty list and shows a toast.
        mViewModel.getAllUser()

        // The two registered ids are handled in onSingleClick.
        setOnClickListener(R.id.tvChooseUser)
        setOnClickListener(R.id.tvConfirm)
    }

    override fun observe() {
        mViewModel.run {

        }
    }

    private fun showUserChooseDialog() {
        val list = mViewModel.allUserList
        if (list.isEmpty()) {
            "暂无人员可供选择".toastTipMiddle()
            return
        }
        CommonSingleChoosePop(
            this,
            isHasSearch = true,
            list = ArrayList(list.map { "${it.nickName}(${it.userName})" }),
            onChooseCallback = object : OnChooseCallback() {
                override fun onChoose(text: String, pos: Int) {
                    choosedUserBean = list[pos]
                    findViewById<TextView>(R.id.tvChooseUser)?.text = text
                }

            }
        ).showPopView()
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvChooseUser -> {
                showUserChooseDialog()
            }
            R.id.tvConfirm -> {
                if(choosedUserBean == null){
                    "请选择人员".toastTipMiddle()
                    return
                }
                CommonDialogUtils.showConfirmDialog(this,"提示","确认要重置${choosedUserBean?.userName}的密码吗？", confirmCallback = {
                    mViewModel.resetPassword(choosedUserBean?:return@showConfirmDialog)
                })
            }
            else -> {}
        }
    }

    /**
     * State 0 names the chosen user and the new password in a long toast and closes the screen;
     * other states are ignored.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            PasswordResetViewModel.reset_success -> {
                "${choosedUserBean?.userName}的密码重置成功，新密码：$successMsg".toastTipMiddle(true)
                // The screen closes right after the toast, so each successful reset ends the
                // screen.
                finish()
            }
            else -> {}
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_password_reset_activity
    }

    override fun viewModelClass(): Class<PasswordResetViewModel> {
        return PasswordResetViewModel::class.java
    }


    companion object {

        @JvmStatic
        fun jump(context: Context) {
            val intent = Intent(context, PasswordResetActivity::class.java)
            context.startActivity(intent)
        }
    }
}
