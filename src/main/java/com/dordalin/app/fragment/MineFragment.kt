/*
 * Builds the profile tab. initData shows the stored nickname, a debug-only environment label and
 * the app version on the update row. onSingleClick routes taps to logout, about, password change
 * or an update check. Logout asks for confirmation first, then clears stored user info, finishes
 * every activity through ActivityManager and opens the login screen. Screen launches need mContext
 * to be a BaseActivity, because a failed cast yields null and nothing opens.
 */
package com.dordalin.app.fragment

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.dordalin.app.R
import com.dordalin.app.activity.AboutUsActivity
import com.dordalin.app.activity.ChangePassActivity
import com.dordalin.app.activity.LoginActivity
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_customview.SettingBar
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.pgy.Pgy

class MineFragment : BaseVMFragment<BaseViewModel>() {

    companion object {
        const val IMAGE_HEAD_URL =
            "https://ss0.baidu.com/-Po3dSag_xI4khGko9WTAnF6hhy/zhidao/pic/item/0ff41bd5ad6eddc4da68cd7b39dbb6fd536633a6.jpg"
    }

    override fun viewModelClass() = BaseViewModel::class.java

    override fun getLayoutResId() = R.layout.fragment_mine

    override fun initData() {
        val nickNameView = view?.findViewById<AppCompatTextView>(R.id.tvUserName)
        nickNameView?.text = UserInfoStore.nickName

        val netDesView = view?.findViewById<AppCompatTextView>(R.id.tvNetDes)
        // Release builds hide the label. Debug builds show it, and a currentEnv outside 0 to 2
        // leaves the text from the layout on a visible view.
        if (AppConstants.isDebug()) {
            netDesView?.visibility = View.VISIBLE
            // 0 本地, 1 测试, 2 正式
            when (UserInfoStore.currentEnv) {
                0 -> netDesView?.text = "本地环境-2025-10-29 20:23"
                1 -> netDesView?.text = "测试环境-2025-10-29 20:23"
                2 -> netDesView?.text = "正式环境-2025-10-29 20:23"
            }
        } else {
            netDesView?.visibility = View.GONE
        }

        val bar = view?.findViewById<SettingBar>(R.id.sbCheckUpdate)
        // The current version name is placed inside the parentheses of the row's left label.
        bar?.setLeftText("检查更新（${AppConstants.getAppVersionName()}）")
    }

    override fun initEvents() {
        // Ids here come from both com.dordalin.app.R and com.dordalin.roc_new.R. The sbCheckUpdate branch
        // in onSingleClick matches the com.dordalin.roc_new.R id.
        setOnClickListener(
            R.id.btnExitLogin,
            R.id.sbChangePassword,
            com.dordalin.roc_new.R.id.sbCheckUpdate,
            R.id.sbAboutUs,
            com.dordalin.roc_new.R.id.ivHeadImage,
            com.dordalin.roc_new.R.id.tvUserName
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Ids come from both resource classes, so each branch must use the same class that initEvents
     * registered.
     */
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.btnExitLogin -> showExitDialog()
            R.id.sbAboutUs -> (mContext as? BaseActivity)?.startActivity(AboutUsActivity::class.java)
            R.id.sbChangePassword -> (mContext as? BaseActivity)?.startActivity(ChangePassActivity::class.java)
            com.dordalin.roc_new.R.id.sbCheckUpdate -> {
                (mContext as? Activity)?.let {
                    // onStart shows a loading dialog and onFinish hides it, so the two bracket the
                    // check.
                    Pgy.checkVersionUpdate(
                        it,
                        true,
                        onStart = {
                            showLoading("正在检查更新...")
                        },
                        onFinish = {
                            hideLoading()
                        })
                }
            }
        }
    }


    private fun showExitDialog() {
        // No dialog appears when mContext is null, and exitLogin runs only from the confirm
        // action.
        mContext?.let {
            CommonDialogUtils.showConfirmDialog(
                context = it,
                content = "确定要退出登录？",
                confirmAction = { exitLogin() },
            )
        }
    }

    private fun exitLogin() {
        // Stored user info is cleared before the activities are finished and the login screen is
        // started, so the login screen opens after the stored info is gone.
        UserInfoStore.clearUserInfo()
        ActivityManager.getInstance().finishAllActivities()
        (mContext as? BaseActivity)?.startActivity(LoginActivity::class.java)
    }
}
