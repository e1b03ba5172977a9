package com.dordalin.module_monitor.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.R.id
import com.dordalin.module_monitor.bean.SettlementListBean
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal

class SettlementIncomeAdapter(data: MutableList<SettlementListBean>) :
    BaseQuickAdapter<SettlementListBean, BaseViewHolder>(R.layout.main_item_settlement_income, data) {
    var l : OnCheckAmountChangeListener? = null
    override fun convert(holder: BaseViewHolder, item: SettlementListBean) {
        holder.setText(id.tvIncomeClassName,item.incomeClassName)
            .setText(id.tvIncomeTypeName,item.incomeTypeName)
            .setText(id.tvAmount,assignValue(item.amount))
            .setText(id.tvTaxRate, BigDecimal(
                assignValue(item.taxRate))
                .multiply(BigDecimal(100))
                .stripTrailingZeros().toPlainString()+"%")
        val etCheckAmount = holder.getView<EditText>(id.etCheckAmount)
        (etCheckAmount.getTag(id.etCheckAmount) as? TextWatcher)?.let {
            // Must run before setTextString, or the old watcher would fire and write this row's
            // value into another item.
            etCheckAmount.removeTextChangedListener(it)
        }
        etCheckAmount.setTextString(assignValue(item.checkAmount))
        val watcher = object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric input is stored as "0" so checkAmount stays numeric, and the
                // listener is told after every edit.
                item.checkAmount = if (StringUtils.isEmpty(s) || s.toString().toBigDecimalOrNull() == null
                ) {
                    "0"
                } else {
                    s.toString()
                }
                l?.onAmountChange()
            }

        }
        etCheckAmount.addTextChangedListener(watcher)
        // Stored so the next bind of this view can find and remove this watcher.
        etCheckAmount.setTag(id.etCheckAmount, watcher)
    }

    /**
     * Null or empty gives "0". Any other input must parse as a BigDecimal. Trailing zeros are
     * stripped without scientific notation: "12.500" gives "12.5" and "100.00" gives "100".
     */
    private fun assignValue(v: String?):String{
        return if (StringUtils.isEmpty(v)){
            "0"
        }else{
            BigDecimal(v).stripTrailingZeros().toPlainString()
        }
    }

    interface OnCheckAmountChangeListener{
        fun onAmountChange()
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnAmountChangeListener(l: OnCheckAmountChangeListener) {
        this.l = l
    }
}
