/*
 * Lets the user pick a person from the view model's user list and, after confirming, asks the view
 * model to reset that person through resetAndroid. initEvents starts loading users and wires the
 * two clickable views. The chooser turns each user into a "nickName(userName)" label and stores
 * the picked UserBean in choosedUserBean. The confirm button reads that field, shows a confirm
 * dialog, and onSuccess reacts to reset_success with a toast and finish.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.AppResetViewModel
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_xpopup.CommonDialogUtils

class AppResetActivity : BaseVmActivity<AppResetViewModel>() {


    companion object {


        @JvmStatic
        fun jump(context: Context) {
            // No extras are passed; everything the screen needs is loaded in initEvents.
            val intent = Intent(context, AppResetActivity::class.java)
            context.startActivity(intent)
        }

    }


    override fun getLayoutResId(): Int {
        return R.layout.main_app_reset_activity
    }

    override fun viewModelClass(): Class<AppResetViewModel> {
        return AppResetViewModel::class.java
    }

    /**
     * Set only by the chooser callback. It stays null until a user is picked, and the confirm
     * branch checks it before any reset call.
     */
    private var choosedUserBean : UserBean? = null

    override fun initEvents() {
        // Loading starts here so that allUserList can be filled before tvChooseUser is tapped.
        // showUserChooseDialog reads the list as it stands at tap time and shows a toast if it is
        // still empty.
        mViewModel.getAllUser()

        setOnClickListener(R.id.tvChooseUser)
        setOnClickListener(R.id.tvConfirm)
    }

    override fun observe() {
        mViewModel.run {
           
        }
    }

    private fun showUserChooseDialog(){
        var userList = mViewModel.allUserList
        if (userList.isEmpty()){
            "暂无人员可供选择".toastTipMiddle()
        }else{
            // Labels keep userList's order, so the callback's position maps straight back to a
            // user. For example, nickName "Li" and userName "li01" give "Li(li01)".
            val list = userList.map { it.nickName + "(" + it.userName + ")" }
            val popView = CommonSingleChoosePop(
                this,
                list = ArrayList(list),
                onChooseCallback = object : OnChooseCallback() {
                    override fun onChoose(item: String, position: Int) {
                        choosedUserBean = userList[position]
                        findViewById<TextView>(R.id.tvChooseUser)?.text = item
                    }
                }
            )
            popView.showPopView()
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvChooseUser -> {
                showUserChooseDialog()
            }
            R.id.tvConfirm -> {
                // The field is copied to a local so the null check smart-casts it for the dialog
                // text.
                val userBean = choosedUserBean
                if (userBean == null){
                    "请选择人员".toastTipMiddle()
                }else{
                    // The confirm lambda reads choosedUserBean again when clicked and does nothing
                    // if it has become null.
                    CommonDialogUtils.showConfirmDialog(this,
                        "提示","确认要重置${userBean.userName}的App设备码吗？",
                    clickConfirm = {
                        choosedUserBean?.let { mViewModel.resetAndroid(it) }
                    })
                }
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState){
            // The toast names choosedUserBean's userName, so the field must still hold the reset
            // user here.
            AppResetViewModel.reset_success->{
                "${choosedUserBean?.userName}的App设备码重置成功".toastTipMiddle()
                finish()
            }
        }
    }

}
