/*
 * Binds output-value records to editable rows and keeps each record's derived figures in step with
 * what is typed. Edits to number or unit price, and a rate picked from the popup, are written into
 * the IncomeRecordBean and then run calc. calc recomputes amount, item price, item amount and tax
 * on the record and refreshes the shown amount. Content edits are only stored, and each row
 * deletes itself through its icon.
 */
package com.dordalin.module_monitor.adapter

import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.IncomeRecordBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.drarerix.lib_base.manager.ActivityManager
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Editable output-value rows. The tax rate is kept as a fraction ("13%" is "0.13"), as the record
 * view reads it; amount and the pre-tax item figures follow number, unit price and rate.
 */
class IncomeFillAdapter(data: MutableList<IncomeRecordBean>) :
    BaseQuickAdapter<IncomeRecordBean, BaseViewHolder>(R.layout.u_item_income_fill, data) {

    override fun convert(holder: BaseViewHolder, item: IncomeRecordBean) {
        holder.setText(R.id.tvIncomeType, item.incomeTypeName.ifEmpty { MonitorChatConstants.getIncomeTypeLabel(item.incomeType) })
            .setText(R.id.tvAllAmount, "累计产值：${item.allAmount.ifEmpty { "0" }}元")
            .setText(R.id.tvAmount, item.amount)
            .setText(R.id.tvTaxRate, if (item.taxRate.isEmpty()) "请选择"
                else BigDecimal(item.taxRate).multiply(BigDecimal(100)).stripTrailingZeros().toPlainString() + "%")
        // Subtracts the header count so headers don't shift the data index; a position outside the
        // data, such as that of a row already removed, is ignored.
        holder.getView<android.view.View>(R.id.ivDelete).setOnClickListener { (holder.bindingAdapterPosition - headerLayoutCount).takeIf { it in data.indices }?.let { removeAt(it) } }
        holder.getView<android.view.View>(R.id.tvTaxRate).setOnClickListener {
            val list = MonitorChatConstants.taxRateList
            // Without a top activity the popup has nothing to attach to, so the tap is dropped.
            CommonSingleChoosePop(ActivityManager.getInstance().topActivity ?: return@setOnClickListener,
                list = ArrayList(list.map { it.dictLabel }), onChooseCallback = object : OnChooseCallback() {
                    override fun onChoose(text: String, pos: Int) {
                        // Turns the label back into a fraction: "13%" becomes 13 divided by 100,
                        // stripped to "0.13".
                        item.taxRate = BigDecimal(text.removeSuffix("%")).divide(BigDecimal(100)).stripTrailingZeros().toPlainString()
                        holder.setText(R.id.tvTaxRate, text)
                        calc(holder, item)
                    }
                }).showPopView()
        }
        bindEdit(holder.getView(R.id.etNumber), item.number ?: "") { item.number = it; calc(holder, item) }
        bindEdit(holder.getView(R.id.etUnitPrice), item.unitPrice ?: "") { item.unitPrice = it; calc(holder, item) }
        bindEdit(holder.getView(R.id.etIncomeContent), item.incomeContent ?: "") { item.incomeContent = it }
    }

    /** amount = number x unit price; item price = unit price / (1 + rate); tax = amount - item amount. */
    private fun calc(holder: BaseViewHolder, item: IncomeRecordBean) {
        val number = item.number?.toBigDecimalOrNull()
        val price = item.unitPrice?.toBigDecimalOrNull()
        // If either input is missing or isn't a number, every derived figure is cleared rather
        // than left stale.
        if (number == null || price == null) {
            item.amount = ""; item.itemPrice = ""; item.itemAmount = ""; item.itemTax = ""
        } else {
            val amount = number * price
            // Rounded half-up to six places, and a missing or unparsable rate counts as zero, so
            // item price then equals unit price. Unit price 113 at rate 0.13 gives 100.000000,
            // shown as "100"; with number 2, amount is 226, item amount 200 and tax 26.
            val itemPrice = price.divide(BigDecimal.ONE + (item.taxRate.toBigDecimalOrNull() ?: BigDecimal.ZERO), 6, RoundingMode.HALF_UP)
            val itemAmount = number * itemPrice
            item.amount = amount.stripTrailingZeros().toPlainString()
            item.itemPrice = itemPrice.stripTrailingZeros().toPlainString()
            item.itemAmount = itemAmount.stripTrailingZeros().toPlainString()
            item.itemTax = (amount - itemAmount).stripTrailingZeros().toPlainString()
        }
        // Only the amount is on screen; the other derived figures are kept on the record.
        holder.setText(R.id.tvAmount, item.amount)
    }

    private fun bindEdit(et: EditText, value: String, save: (String) -> Unit) {
        (et.tag as? android.text.TextWatcher)?.let { et.removeTextChangedListener(it) }
        et.setText(value)
        et.tag = et.doAfterTextChanged { save(it?.toString()?.trim() ?: "") }
    }
}
