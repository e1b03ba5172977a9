/*
 * Shows a transfer request dialog with the asset's outgoing details and lets the user pick a
 * target project, then one of that project's master users as liable user. Picking a project stores
 * it and clears any earlier liable-user choice, so the user picker lists the selected project's
 * users. Confirm checks the project first, then the liable user. It passes the project, user id
 * and possibly empty reason to the callback before dismissing, while cancel only notifies and
 * dismisses.
 */
package com.dordalin.module_asset.widget

import com.dordalin.module_asset.R
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.listener.DialogOperationCallback
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseDialogFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_asset_transfer_request_dialog_layout.*

class TransferRequestDialog(
    private var assetBean: AssetBean? = null,
    private var operationCallback: DialogOperationCallback? = null
) : BaseDialogFragment() {
    // Selected target project; null until a project is picked, and the confirm handler rejects
    // that state.
    private var proBean:ProBean?=null
    // Id of the chosen liable user; empty means none chosen, and confirm checks for emptiness
    // rather than null.
    private var liableUserId=""
    override fun getLayoutResId(): Int {
        return R.layout.main_asset_transfer_request_dialog_layout
    }

    override fun getDialogWidth(): Int {
        return (ScreenUtils.getAppScreenWidth() * 0.8).toInt()
    }

    override fun initEvents() {
        tvOutCode?.text = assetBean?.code ?: ""
        tvOutAssetName?.text = assetBean?.name ?: ""
        tvOutAssetModelType?.text = assetBean?.spec
        tvOutProjectCode?.text = assetBean?.projectCode ?: ""
        tvOutProjectName?.text = assetBean?.projectName ?: ""
        tvOutAssetManager?.text = assetBean?.assetUser
        tvOperator?.text = UserInfoStore.nickName
        // Target projects exclude the asset's current project
        val list=AssetConstants.projectList.filter { it.id!=assetBean?.projectId }

        // The names shown are mapped from the filtered list, so the returned position indexes that
        // same list.
        tvChooseProject?.setOnClickListener {
            CommonDialogUtils.showCenterListWithCheckPop(
                mContext ?: return@setOnClickListener,
                "请选择调入项目", list.map { it.projectName }.toTypedArray(),
                -1,
                CommonDialogUtils.OnItemCheckListener { position, name ->
                    proBean=list.get(position)
                    // Liable users belong to a project, so switching projects discards the
                    // previous choice; otherwise a user of the old project could be submitted with
                    // the new one.
                    liableUserId=""
                    tvAssetLiableUser?.text = ""
                    tvChooseProject?.text = list.get(position).projectName
                    tvInProjectCode?.text=proBean?.projectCode
                }
            )
        }

        tvAssetLiableUser?.setOnClickListener {
            // With no project picked yet the picker gets an empty array; positions map back into
            // masterUserList in the same order as the names.
            CommonDialogUtils.showCenterListWithCheckPop(
                mContext ?: return@setOnClickListener,
                "请选择资产责任人", proBean?.masterUserList?.map { it.userName }?.toTypedArray()?:arrayOf(),
                -1,
                CommonDialogUtils.OnItemCheckListener { position, name ->
                    liableUserId=proBean?.masterUserList?.get(position)?.userId?:""
                    tvAssetLiableUser?.text = proBean?.masterUserList?.get(position)?.userName?:""
                }
            )
        }

        tvNegative?.setOnClickListener {
            operationCallback?.onClickNegativeBtn()
            dismiss()
        }

        tvPositive?.setOnClickListener {
            if (proBean==null){
                "请选择调入项目".toastTipMiddle()
                return@setOnClickListener
            }
            // The reason is read but not validated, so an empty reason is passed on as is.
            val reason = etReason?.text.toString()
            if (StringUtils.isEmpty(liableUserId)){

                "请选择资产责任人".toastTipMiddle()
                return@setOnClickListener
            }
            operationCallback?.onClickPositiveBtn(proBean?:return@setOnClickListener,liableUserId,reason)
            dismiss()
        }
    }
}
