/*
 * Shows a confirmation dialog, 80% of screen width, for changing an asset's state. It fills in the
 * asset's code, name, spec and project, plus the current user's nickname. It looks up a label for
 * the current status and shows "current -> target" using the target state passed in. Cancel
 * notifies the callback and dismisses. Confirm needs a non-empty reason, then passes it with the
 * nickname to the callback and dismisses.
 */
package com.dordalin.module_asset.widget

import com.dordalin.module_asset.R
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.listener.DialogOperationCallback
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseDialogFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import kotlinx.android.synthetic.main.main_state_change_request_dialog_layout.*

class StateChangeRequestDialog(
    private var assetBean: AssetBean? = null,
    private var assetStateBean: DataDictBean?=null,
    private var operationCallback: DialogOperationCallback? = null
) : BaseDialogFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.main_state_change_request_dialog_layout
    }

    override fun getDialogWidth(): Int {
        return (ScreenUtils.getAppScreenWidth() * 0.8).toInt()
    }

    override fun initEvents() {
        // Everything below, including the button listeners, is set up only when an asset was
        // passed in; with a null asset the layout shows as is and the buttons get no handlers.
        assetBean?.run {
            tvDeviceNumber?.text = assetBean?.code
            tvDeviceName?.text = assetBean?.name
            tvDeviceModelType?.text = assetBean?.spec
            tvProjectCode?.text = assetBean?.projectCode ?: ""
            tvProjectName?.text = assetBean?.projectName ?: ""
            tvNickName?.text = UserInfoStore.nickName

            // This local shadows the constructor's target state. It holds the dict entry whose
            // value equals the asset's current status, or null if none matches, which leaves the
            // state label empty.
            var assetStateBean:DataDictBean?=null
            for (item in AssetConstants.assetStateBeanList){
                if (item.dictValue==assetBean?.status){
                    assetStateBean=item
                    break
                }
            }
            tvDeviceState?.text = assetStateBean?.dictLabel ?: ""
            // The qualified reference reaches the constructor's target state rather than the local
            // current state.
            tvStateChangeInfo?.text = "${tvDeviceState?.text} -> ${this@StateChangeRequestDialog.assetStateBean?.dictLabel}"

            // Statuses "2" and "4" get the red background, and "0", "1" and "3" get blue; any
            // other status keeps the layout's default.
            when(assetBean?.status){
                "0"->{
                    tvDeviceState.setBackgroundResource(R.drawable.main_solid_blue_r_2)
                }
                "1"->{
                    tvDeviceState.setBackgroundResource(R.drawable.main_solid_blue_r_2)
                }
                "2"->{
                    tvDeviceState.setBackgroundResource(R.drawable.main_solid_red_r_2)
                }
                "3"->{
                    tvDeviceState.setBackgroundResource(R.drawable.main_solid_blue_r_2)
                }
                "4"->{
                    tvDeviceState.setBackgroundResource(R.drawable.main_solid_red_r_2)
                }
            }

            tvNegative?.setOnClickListener {
                operationCallback?.onClickNegativeBtn()
                dismiss()
            }

            tvPositive?.setOnClickListener {
                val reason = etReason?.text.toString()
                if (StringUtils.isEmpty(reason)){
                    "请输入变更原因".toastTipMiddle()
                    return@setOnClickListener
                }
                operationCallback?.onClickPositiveBtn(reason,UserInfoStore.nickName)
                dismiss()
            }
        }
    }
}
