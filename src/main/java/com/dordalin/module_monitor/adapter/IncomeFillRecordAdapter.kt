/*
 * Binds each IncomeRecordBean to a u_item_income_fill_record row, and the income type label comes
 * from MonitorChatConstants.getIncomeTypeLabel. Unlike IncomeAdapter, this file's own assignValue
 * turns missing numbers into blank text rather than "0". The tax rate is shown as "--" when
 * absent.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.IncomeRecordBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal

class IncomeFillRecordAdapter(data: MutableList<IncomeRecordBean>) : BaseQuickAdapter<IncomeRecordBean, BaseViewHolder>(R.layout.u_item_income_fill_record, data) {

    override fun convert(holder: BaseViewHolder, item: IncomeRecordBean) {
        holder.setText(R.id.tvIncomeClassName, item.incomeClassName?:"")
            .setText(R.id.tvUnitPrice, assignValue(item.unitPrice))
            .setText(R.id.tvIncomeType, MonitorChatConstants.getIncomeTypeLabel(item.incomeType))
            .setText(R.id.tvAmount, assignValue(item.amount))
            .setText(R.id.tvStationName, item.stationName)
            .setText(R.id.tvNumber, assignValue(item.number))
            .setText(R.id.tvItemPrice, assignValue(item.itemPrice))
            .setText(R.id.tvItemAmount, assignValue(item.itemAmount))
            .setText(R.id.tvItemTax, assignValue(item.itemTax))
            .setText(R.id.tvIncomeContent, item.incomeContent?:"")
        // StringUtils.isEmpty chooses between the placeholder and the percent. Checking first also
        // keeps an empty rate away from the BigDecimal constructor, which would throw on it.
        if (StringUtils.isEmpty(item.taxRate)) {
            holder.setText(R.id.tvTaxRate, "--")
        } else {
            // Stripping after the multiply drops the scale that the multiply adds. For example,
            // "0.13" gives 13.00, which is then shown as "13%".
            holder.setText(R.id.tvTaxRate, BigDecimal(item.taxRate).multiply(BigDecimal("100")).stripTrailingZeros().toPlainString()+"%")
        }
    }


    /**
     * A null or empty value gives "", so missing quantities and prices show blank. Otherwise
     * trailing zeros are stripped, so "3.000" shows as "3".
     */
    private fun assignValue(v:String?):String{
        return if (v.isNullOrEmpty()) "" else BigDecimal(v).stripTrailingZeros().toPlainString()
    }
}
