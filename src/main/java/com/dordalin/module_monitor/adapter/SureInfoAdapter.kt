/*
 * Binds each SureInfoBean to one row of a list: its fill start and end times, and a three-line
 * summary of work hours (工时), cost (成本) and output value (产值). When the public isChooseState flag
 * is on, the row also shows a checkbox whose checked state is read from and written back to the
 * bean's isChoose field.
 */
package com.dordalin.module_monitor.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.SureInfoBean
import java.math.BigDecimal

class SureInfoAdapter(data: MutableList<SureInfoBean>) : BaseQuickAdapter<SureInfoBean, BaseViewHolder>(R.layout.u_item_sure_info, data) {
    /**
     * Turns selection mode on or off; only rows bound after the flag changes show or hide their
     * checkbox.
     */
    var isChooseState = false

    override fun convert(holder: BaseViewHolder, item: SureInfoBean) {
        holder.setText(R.id.tvFillStartTime, item.fillStartTime)
            .setText(R.id.tvFillEndTime, item.fillEndTime)

        // Each figure is parsed as a BigDecimal, so text that is not a number throws here; an
        // input of "0" is replaced by a fresh zero and any other value is kept as parsed.
        val workValue = if (BigDecimal(item.fillWork) == BigDecimal("0")) {
            BigDecimal("0")
        } else {
            BigDecimal(item.fillWork)
        }
        val costValue = if (BigDecimal(item.fillOutcome) == BigDecimal("0")) {
            BigDecimal("0")
        } else {
            BigDecimal(item.fillOutcome)
        }
        val worthValue = if (BigDecimal(item.fillIncome) == BigDecimal("0")) {
            BigDecimal("0")
        } else {
            BigDecimal(item.fillIncome)
        }

        // stripTrailingZeros followed by toPlainString drops padding without switching to exponent
        // form, so "8.50" shows as 8.5 and "100.0" shows as 100, not 1E+2.
        holder.setText(R.id.tvFillContent,
            "工时[${workValue.stripTrailingZeros().toPlainString()}]"
                    + "\n成本[${costValue.stripTrailingZeros().toPlainString()}]"
                    + "\n产值[${worthValue.stripTrailingZeros().toPlainString()}]")

        val cbChoose = holder.getView<CheckBox>(R.id.cbChoose)
        if (isChooseState) {
            cbChoose.visibility = View.VISIBLE
            // The old listener is removed before isChecked is set, because a recycled holder still
            // carries the listener of its previous item, and that listener would otherwise write
            // this row's state into the old bean.
            cbChoose.setOnCheckedChangeListener(null)
            cbChoose.isChecked = item.isChoose
            cbChoose.setOnCheckedChangeListener { _, isChecked -> item.isChoose = isChecked }
        } else {
            cbChoose.visibility = View.GONE
        }
    }
}
