/*
 * Binds quality-check bill rows, turning the coded fields of CheckBillBean into display labels and
 * colors. The current user's ID and permission set are read once from UserInfoStore when the
 * adapter is created, so a later change of user is not seen until a new adapter is built. Taps on
 * the edit, delete, check and extend views are registered as child clicks in init. Handling those
 * taps is left to whatever item-child-click listener the screen sets on the adapter.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.drarerix.lib_utils.util.ColorUtils

class CheckBillAdapter(data: MutableList<CheckBillBean>) :
    BaseQuickAdapter<CheckBillBean, BaseViewHolder>(
        R.layout.u_item_check_bill, data
    ) {
    private var curUserID = UserInfoStore.getUserID()
    private var curPermission = UserInfoStore.getPermission()

    init {
        // These IDs must be registered for the base adapter to route their taps to the child-click
        // listener; a view not listed here reports no clicks through it.
        this.addChildClickViewIds(
            R.id.tvEdit,
            R.id.tvDelete,
            R.id.tvCheckBill,
            R.id.tvExtendBill
        )
    }

    override fun convert(holder: BaseViewHolder, item: CheckBillBean) {
        holder.setText(R.id.tvBillCode, item.billCode)
            .setText(R.id.tvSchemeName, item.schemeName)
            .setText(R.id.tvMaterialCode, item.materialCode)
            .setText(R.id.tvMaterialName, item.materialName)
            .setText(R.id.tvMaterialModel, item.materialModel)
            .setText(R.id.tvProductCode, item.productCode)

        // A billCheckResult of "1" reads pass and "2" fail, each with its own color. Null or any
        // other code shows "--" in the dark default color, which also resets the color a recycled
        // view kept.
        when (item.billCheckResult) {
            "1" -> {
                holder.setText(R.id.tvBillCheckResult, "通过")
                    .setTextColor(
                        R.id.tvBillCheckResult,
                        ColorUtils.getColor(R.color.color_shenpizhong)
                    )

            }
            "2" -> {
                holder.setText(R.id.tvBillCheckResult, "不通过")
                    .setTextColor(
                        R.id.tvBillCheckResult,
                        ColorUtils.getColor(R.color.color_red)
                    )
            }
            else -> {
                holder.setText(R.id.tvBillCheckResult, "--")
                    .setTextColor(
                        R.id.tvBillCheckResult,
                        ColorUtils.getColor(R.color.color_333333)
                    )

            }
        }
        // billStatus codes "1" to "4" map to staged, inspecting, done and re-inspecting; anything
        // else, including null, shows "--".
        when (item.billStatus) {
            "1" -> {
                holder.setText(R.id.tvBillStatus, "暂存")
            }
            "2" -> {
                holder.setText(R.id.tvBillStatus, "检验中")
            }
            "3" -> {
                holder.setText(R.id.tvBillStatus, "完成")
            }
            "4" -> {
                holder.setText(R.id.tvBillStatus, "补检中")
            }
            else -> {
                holder.setText(R.id.tvBillStatus, "--")
            }
        }
        // btnShowCheckBill decides both the label and the visibility of the single tvCheckBill
        // action: "1" means edit, "2" check and "3" re-check. "0", null and unknown codes remove
        // the action from layout. Each shown branch clears gone explicitly, so a recycled view
        // that was hidden appears again.
        when (item.btnShowCheckBill) {
            "0" -> {
                //隐藏
                holder.setGone(R.id.tvCheckBill, true)
            }
            "1" -> {
                //显示编辑
                holder.setText(R.id.tvCheckBill, "编辑")
                holder.setGone(R.id.tvCheckBill, false)
            }
            "2" -> {
                //显示检验
                holder.setText(R.id.tvCheckBill, "检验")
                holder.setGone(R.id.tvCheckBill, false)
            }
            "3" -> {
                //显示补检
                holder.setText(R.id.tvCheckBill, "补检")
                holder.setGone(R.id.tvCheckBill, false)
            }
            else -> {
                holder.setGone(R.id.tvCheckBill, true)
            }
        }
        if (((item.createUserId == curUserID) &&
                    (((item.billCheckResult == "1") || (item.billCheckResult == "2"))))
            || (curPermission.contains("quality:check:super") &&
                    !((item.billCheckResult == "1") || (item.billCheckResult == "2")))
        ) {
        }
        if (item.createUserId != curUserID) {
            if (curPermission.contains("quality:check:super")) {

            } else {

            }
        } else {
        }


    }
}
