/*
 * Shows filled outcome records through BaseMultiItemQuickAdapter, which picks a layout from each
 * item's type. Unit price, item price, item amount and item tax pass through assignValue, and the
 * tax rate is shown as a percentage, or "--" when it is missing.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OutcomeRecordBean
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal

class OutcomeFillRecordAdapter(data: MutableList<OutcomeRecordBean>) :
    BaseMultiItemQuickAdapter<OutcomeRecordBean, BaseViewHolder>(data) {

    init {
        // Types 1 to 4 are all registered to the same layout, so rows look alike whatever their
        // type.
        addItemType(1, R.layout.u_item_outcome_fill_record_0)
        addItemType(2, R.layout.u_item_outcome_fill_record_0)
        addItemType(3, R.layout.u_item_outcome_fill_record_0)
        addItemType(4, R.layout.u_item_outcome_fill_record_0)

    }

    override fun convert(holder: BaseViewHolder, item: OutcomeRecordBean) {
        holder.setText(R.id.tvOutcomeType,item.outcomeTypeName)
            .setText(R.id.tvAmount,item.amount)
            .setText(R.id.tvOutcomeDetailName,item.outcomeDetailName)
            .setText(R.id.tvNumber,item.number)
            .setText(R.id.tvUnitPrice,assignValue(item.unitPrice))
            .setText(R.id.tvItemPrice,assignValue(item.itemPrice))
            .setText(R.id.tvItemAmount,assignValue(item.itemAmount))
            .setText(R.id.tvItemTax,assignValue(item.itemTax))
            .setText(R.id.tvMaterialModel,item.materialModel)
            .setText(R.id.tvRemark,item.remark)
        // A rate of "0.13" becomes 0.13 × 100 = 13.00, is stripped to "13" and shown as "13%"; an
        // empty or null rate shows "--".
        if (StringUtils.isEmpty(item.taxRate)){
            holder.setText(R.id.tvTaxRate,"--")}
        else{
            holder.setText(R.id.tvTaxRate,(
                    BigDecimal(item.taxRate!!).multiply(BigDecimal("100"))
                        .stripTrailingZeros().toPlainString()+"%"))
        }

    }
    /**
     * Unlike OutcomeAdapter's version, an empty or null value yields empty text here; "8.50"
     * displays as "8.5", and non-numeric text throws from the BigDecimal constructor.
     */
    private fun assignValue(v:String?):String{
        return if (StringUtils.isEmpty(v)){
            ""
        }else
            BigDecimal(v!!).stripTrailingZeros().toPlainString()
    }
}
