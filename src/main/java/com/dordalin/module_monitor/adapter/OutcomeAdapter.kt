/*
 * Binds outcome records into u_item_out_come rows, writing empty text for each null field and "0"
 * for a missing number. The item price is normalized by assignValue before display.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OutcomeRecordBean
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal

class OutcomeAdapter(data: MutableList<OutcomeRecordBean>) :
    BaseQuickAdapter<OutcomeRecordBean, BaseViewHolder>(R.layout.u_item_out_come,data) {
    override fun convert(holder: BaseViewHolder, item: OutcomeRecordBean) {
        holder.setText(R.id.tvOutcomeTypeName, item.outcomeTypeName?:"")
            .setText(R.id.tvOutcomeDetailName, item.outcomeDetailName ?:"")
            .setText(R.id.tvUnit,item.unit?:"")
            .setText(R.id.tvNumber,item.number?:"0")
            .setText(R.id.tvUnitPrice,item.unitPrice?:"")
            .setText(R.id.tvAmount,item.amount?:"")
            .setText(R.id.tvTaxRate,item.taxRate?:"")
            .setText(R.id.tvItemPrice,assignValue(item.itemPrice))
            .setText(R.id.tvItemAmount,item.itemAmount?:"")
            .setText(R.id.tvItemTax,item.itemTax?:"")
            .setText(R.id.tvMaterialModel,item.materialModel?:"")
            .setText(R.id.tvRemark,item.remark?:"")
    }

    /**
     * An empty or null input yields "0"; otherwise the string is parsed as a BigDecimal and its
     * trailing zeros are dropped in plain notation, so "12.500" shows as "12.5" and "100.00" as
     * "100". Non-numeric text makes the BigDecimal constructor throw NumberFormatException.
     */
    private fun assignValue(v:String?):String{
       return if (StringUtils.isEmpty(v)){
            "0"
        }else
           BigDecimal(v!!).stripTrailingZeros().toPlainString()
    }

}
