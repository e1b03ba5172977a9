/*
 * Builds the personal page of the asset module: it shows the user's nickname, links six text rows
 * to record screens and sets a build-time label by environment. Views are looked up from the
 * fragment's root view, and every binding uses safe calls, so a missing id leaves that row inert.
 * observe watches the logout result, and a true value clears stored user info, then finishes
 * activities through ActivityManager and finally the host activity.
 */
package com.dordalin.module_asset.fragment

import android.view.View
import android.widget.TextView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.activity.AssetMaintainRecordActivity
import com.dordalin.module_asset.activity.AssetTransferRecordActivity
import com.dordalin.module_asset.activity.DepRecordActivity
import com.dordalin.module_asset.activity.MyCarRecordActivity
import com.dordalin.module_asset.activity.OverhaulRecordActivity
import com.dordalin.module_asset.activity.StateChangeRecordActivity
import com.dordalin.module_asset.vm.AssetMineViewModel
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.manager.ActivityManager

class AssetMineFragment : BaseVMFragment<AssetMineViewModel>() {


    /**
     * Reads views through getView() rather than the passed view parameter.
     */
    override fun initEvents(view: View) {
        val tvUserName = getView()?.findViewById<TextView>(R.id.tvUserName)
        tvUserName?.text = UserInfoStore.nickName
        val tvAssetTransRecord = getView()?.findViewById<TextView>(R.id.tvAssetTransRecord)
        tvAssetTransRecord?.setOnClickListener {
            mContext?.let { context ->
                AssetTransferRecordActivity.jump(context)
            }
        }
        val tvMyStateChangeRecordApply = getView()?.findViewById<TextView>(R.id.tvMyStateChangeRecordApply)
        tvMyStateChangeRecordApply?.setOnClickListener {
            mContext?.let { context ->
                StateChangeRecordActivity.jump(context,"")
            }
        }
        val tvOldDepreciationApply = getView()?.findViewById<TextView>(R.id.tvOldDepreciationApply)
        tvOldDepreciationApply?.setOnClickListener {
            mContext?.let { context ->
                DepRecordActivity.jump(context)
            }
        }
        val tvOverhaulRecord = getView()?.findViewById<TextView>(R.id.tvOverhaulRecord)
        tvOverhaulRecord?.setOnClickListener {
            mContext?.let { context ->
                OverhaulRecordActivity.jump(context)
            }
        }
        val tvMaintainRecord = getView()?.findViewById<TextView>(R.id.tvMaintainRecord)
        tvMaintainRecord?.setOnClickListener {
            mContext?.let { context ->
                AssetMaintainRecordActivity.jump(context, null)
            }
        }
        val tvCarRecord = getView()?.findViewById<TextView>(R.id.tvCarRecord)
        tvCarRecord?.setOnClickListener {
            // Uses the host activity rather than mContext as the launch context.
            getActivity()?.let { activity -> MyCarRecordActivity.jump(activity) }
        }
        // Build time label depends on the current environment; release only shows it in debug
        val tvApkBuildTime = getView()?.findViewById<TextView>(R.id.tvApkBuildTime)
        // Code 0 shows the local label and 1 the test label; any other value takes the production
        // branch.
        when(UserInfoStore.getCurrentEnv()){
            0 -> {
                tvApkBuildTime?.visibility = View.VISIBLE
                tvApkBuildTime?.text = "本地环境生成时间：2025-10-29 20:23"
            }
            1 -> {
                tvApkBuildTime?.visibility = View.VISIBLE
                tvApkBuildTime?.text = "测试环境生成时间：2025-10-29 20:23"

            }
            else -> {
                if (AppConstants.isDebug) {
                    tvApkBuildTime?.visibility = View.VISIBLE
                    tvApkBuildTime?.text = "正式环境生成时间：2025-10-29 20:23"
                }else{
                    tvApkBuildTime?.visibility = View.GONE
                }
            }
        }
    }

    override fun observe() {
        // Only a true value logs out; false is ignored.
        mViewModel.loginOutSuccess.observe(this,{
            if (it){
                loginOutOfOperation()
            }
        })
    }


    private fun loginOutOfOperation() {
        // Stored user info is cleared before the activities close; then finishAllActivities gets
        // the host's class and the host finishes itself.
        UserInfoStore.clearUserInfo()
        // The !! throws if the fragment is already detached when the logout result arrives.
        ActivityManager.getInstance().finishAllActivities(getActivity()!!.javaClass)
        getActivity()?.finish()
    }
    override fun getLayoutResId(): Int {
        return R.layout.u_fragment_asset_mine
    }

    override fun viewModelClass(): Class<AssetMineViewModel> {
        return AssetMineViewModel::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
