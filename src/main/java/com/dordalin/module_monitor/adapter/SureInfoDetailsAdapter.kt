/*
 * Binds each SureInfoDetailsBean to a detail row showing project name, manager, a work, cost and
 * output summary, and two status labels. The bean's showBtn field controls whether the row gets
 * its two operation buttons and, in selection mode, a checkbox tied to isChoose. Clicks on the two
 * buttons go to the adapter's child-click listener, which is registered in init.
 */
package com.dordalin.module_monitor.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.SureInfoDetailsBean
import com.drarerix.lib_utils.util.ColorUtils
import java.math.BigDecimal

class SureInfoDetailsAdapter(data: MutableList<SureInfoDetailsBean>)
    : BaseQuickAdapter<SureInfoDetailsBean, BaseViewHolder>(R.layout.u_item_sure_info_details, data) {
    /**
     * Selection mode; a checkbox appears only when this is true and the row's showBtn is "1".
     */
    var isChooseState = false

    /**
     * Registering these ids sends taps on either operation button to the child-click listener
     * instead of the item-click listener.
     */
    init {
        addChildClickViewIds(R.id.tvOperationOne)
        addChildClickViewIds(R.id.tvOperationTwo)
    }

    override fun convert(holder: BaseViewHolder, item: SureInfoDetailsBean) {
        // A null figure becomes "0" before parsing, so a null shows as 0; non-numeric text still
        // throws from the BigDecimal constructor.
        holder.setText(R.id.tvProjectName, item.projectName ?: "")
            .setText(R.id.tvManagerUserName, item.managerUserName ?: "")
            .setText(R.id.tvFillContent,
                "工时[${BigDecimal(item.fillWork ?: "0").stripTrailingZeros().toPlainString()}]"
                        + "\n成本[${BigDecimal(item.fillOutcome ?: "0").stripTrailingZeros().toPlainString()}]"
                        + "\n产值[${BigDecimal(item.fillIncome ?: "0").stripTrailingZeros().toPlainString()}]")

        // Both buttons are hidden unless showBtn is exactly "1"; a null showBtn counts as "" and
        // hides them.
        holder.setGone(R.id.tvOperationOne, (item.showBtn ?: "") != "1")
        holder.setGone(R.id.tvOperationTwo, (item.showBtn ?: "") != "1")

        val cbChoose = holder.getView<CheckBox>(R.id.cbChoose)
        if (isChooseState && item.showBtn == "1") {
            cbChoose.visibility = View.VISIBLE
            // The listener is cleared before restoring the checked state, so the listener left on
            // a recycled view cannot write into another bean.
            cbChoose.setOnCheckedChangeListener(null)
            cbChoose.isChecked = item.isChoose
            cbChoose.setOnCheckedChangeListener { _, isChecked -> item.isChoose = isChecked }
        } else {
            cbChoose.visibility = View.GONE
        }

        // Maps sureStatus "0" to "4" onto labels: 未处理 (unhandled), 同意 (agreed), 驳回 (rejected), 完成
        // (done) and 处理中 (in progress). Only "2" is shown in red, and a null or unknown code shows
        // "--".
        when (item.sureStatus ?: "") {
            "0" -> holder.setText(R.id.tvSureStatus, "未处理")
                .setTextColor(R.id.tvSureStatus, ColorUtils.getColor(R.color.color_333333))
            "1" -> holder.setText(R.id.tvSureStatus, "同意")
                .setTextColor(R.id.tvSureStatus, ColorUtils.getColor(R.color.color_333333))
            "2" -> holder.setText(R.id.tvSureStatus, "驳回")
                .setTextColor(R.id.tvSureStatus, ColorUtils.getColor(R.color.color_red))
            "3" -> holder.setText(R.id.tvSureStatus, "完成")
                .setTextColor(R.id.tvSureStatus, ColorUtils.getColor(R.color.color_333333))
            "4" -> holder.setText(R.id.tvSureStatus, "处理中")
                .setTextColor(R.id.tvSureStatus, ColorUtils.getColor(R.color.color_333333))
            else -> holder.setText(R.id.tvSureStatus, "--")
                .setTextColor(R.id.tvSureStatus, ColorUtils.getColor(R.color.color_333333))
        }
        // Uses the same code-to-label and colour mapping as sureStatus, applied to the
        // department's confirmation status.
        when (item.deptSureStatus ?: "") {
            "0" -> holder.setText(R.id.tvDeptSureStatus, "未处理")
                .setTextColor(R.id.tvDeptSureStatus, ColorUtils.getColor(R.color.color_333333))
            "1" -> holder.setText(R.id.tvDeptSureStatus, "同意")
                .setTextColor(R.id.tvDeptSureStatus, ColorUtils.getColor(R.color.color_333333))
            "2" -> holder.setText(R.id.tvDeptSureStatus, "驳回")
                .setTextColor(R.id.tvDeptSureStatus, ColorUtils.getColor(R.color.color_red))
            "3" -> holder.setText(R.id.tvDeptSureStatus, "完成")
                .setTextColor(R.id.tvDeptSureStatus, ColorUtils.getColor(R.color.color_333333))
            "4" -> holder.setText(R.id.tvDeptSureStatus, "处理中")
                .setTextColor(R.id.tvDeptSureStatus, ColorUtils.getColor(R.color.color_333333))
            else -> holder.setText(R.id.tvDeptSureStatus, "--")
                .setTextColor(R.id.tvDeptSureStatus, ColorUtils.getColor(R.color.color_333333))
        }
    }
}
