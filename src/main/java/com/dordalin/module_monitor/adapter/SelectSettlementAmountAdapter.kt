/*
 * Binds settlement rows for selection: income class and type, quantity, unit price, tax rate as a
 * percentage, unit, fill date, and a checkbox. The checkbox state lives in
 * SettlementListBean.isChoose, so callers read the chosen rows from the data list.
 */
package com.dordalin.module_monitor.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.SettlementListBean
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal

class SelectSettlementAmountAdapter(data:MutableList<SettlementListBean>)
    :BaseQuickAdapter<SettlementListBean,BaseViewHolder>(R.layout.main_item_select_settlement_amount,data) {
    override fun convert(holder: BaseViewHolder, item: SettlementListBean) {
          holder.setText(R.id.tvIncomeClassName,item.incomeClassName?:"--")
              .setText(R.id.tvIncomeTypeName,item.incomeTypeName?:"--")
              .setText(R.id.tvNumber,assignValue(item.number))
              .setText(R.id.tvUnitPrice,assignValue(item.unitPrice))
              .setText(R.id.tvTaxRate,BigDecimal(assignValue(item.taxRate)).multiply(BigDecimal(100)).stripTrailingZeros().toPlainString()+"%")
              .setText(R.id.tvUnit,item.unit?:"--")
              .setText(R.id.tvFillDate,item.fillDate?.split(" ")?.get(0)?:"")

        val cb = holder.getView<CheckBox>(R.id.cbChoose)
        // Cleared first so that setting isChecked for this row does not fire a listener bound to
        // an earlier item.
        cb.setOnCheckedChangeListener(null)
        cb.isChecked = item.isChoose == true
        cb.setOnCheckedChangeListener { _, isChecked ->
            item.isChoose = isChecked
        }
    }

    private fun assignValue(v:String?):String{
        // Null or empty gives "0"; otherwise trailing zeros are removed, so "2.50" becomes "2.5".
        if (v.isNullOrEmpty()) return "0"

        return BigDecimal(v).stripTrailingZeros().toPlainString()
    }
}
