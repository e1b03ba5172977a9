/*
 * Binds one settlement income record to a row. Numeric fields go through assignValue, so they show
 * without trailing zeros and show "0" when missing.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.SettlementListBean
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal

class AssociateIncomeAdapter(data: MutableList<SettlementListBean>) :
    BaseQuickAdapter<SettlementListBean, BaseViewHolder>(
        R.layout.main_item_associate_settlement_income,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: SettlementListBean) {
        holder.setText(R.id.tvIncomeClassName, item.incomeClassName)
        holder.setText(R.id.tvIncomeTypeName, item.incomeTypeName)
        holder.setText(R.id.tvNumber, assignValue(item.number))
        holder.setText(R.id.tvUnitPrice, assignValue(item.unitPrice))
        holder.setText(R.id.tvUnit, item.unit?:"--")
        holder.setText(R.id.tvItemTax, assignValue(item.itemTax))
        holder.setText(R.id.tvAmount, assignValue(item.amount))
        // The tax rate is stored as a fraction and shown as a percentage. Example: "0.13" becomes
        // 13.00 after multiplying by 100, and stripTrailingZeros turns it into "13%". An empty
        // rate shows "0%".
        holder.setText(R.id.tvTaxRate, "${BigDecimal(assignValue(item.taxRate)).multiply(BigDecimal(100)).stripTrailingZeros().toPlainString()}%")
        // A value holding date and time keeps only the text before the first space, and null shows
        // an empty string.
        holder.setText(R.id.tvFillDate, item.fillDate?.split(" ")?.get(0)?:"")
    }

    /**
     * Null or empty input gives "0". Otherwise the string is parsed as a BigDecimal, so "12.500"
     * becomes "12.5" and "100.00" becomes "100", with toPlainString avoiding "1E+2". A non-numeric
     * string makes the BigDecimal constructor throw.
     */
    private fun assignValue(v: String?):String {
        return if(v.isNullOrEmpty()){
            "0"
        }else{
            BigDecimal(v).stripTrailingZeros().toPlainString()
        }

    }
}
