/*
 * Binds each IncomeRecordBean to one u_item_income row. It sets the text fields in one chained
 * call. Every numeric string goes through assignValue, so a missing value shows as "0" and a
 * present value shows without trailing zeros.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.IncomeRecordBean
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal

class IncomeAdapter(data: MutableList<IncomeRecordBean>) : BaseQuickAdapter<IncomeRecordBean, BaseViewHolder>(R.layout.u_item_income, data) {

    override fun convert(holder: BaseViewHolder, item: IncomeRecordBean) {
        holder.setText(R.id.tvIncomeClassName, item.incomeClassName?:"")
            .setText(R.id.tvUnit, item.unit?:"")
            .setText(R.id.tvIncomeTypeName, item.incomeTypeName?:"")
            .setText(R.id.tvNumber, assignValue(item.number))
            .setText(R.id.tvUnitPrice, assignValue(item.unitPrice))
            .setText(R.id.tvAmount, assignValue(item.amount))
            .setText(R.id.tvTaxRate, BigDecimal(assignValue(item.taxRate)).multiply(BigDecimal("100")).toString()+"%")
            .setText(R.id.tvItemPrice, assignValue(item.itemPrice))
            .setText(R.id.tvItemAmount, assignValue(item.itemAmount))
            .setText(R.id.tvItemTax, assignValue(item.itemTax))
            .setText(R.id.tvRemark, item.remark?:"")
    }


    /**
     * A null or empty value gives "0". Any other value is parsed and printed in plain notation
     * without trailing zeros, so "12.500" becomes "12.5" and "1E+3" becomes "1000". A non-numeric
     * string makes the BigDecimal constructor throw NumberFormatException.
     */
    private fun assignValue(v:String?):String{
        return if (v.isNullOrEmpty()) "0" else BigDecimal(v).stripTrailingZeros().toPlainString()
    }
}
