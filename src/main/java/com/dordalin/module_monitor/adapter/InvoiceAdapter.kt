/*
 * Shows invoice rows in which the user can type an offset amount, answer an end-type yes/no
 * question and tick the row. All three inputs write straight back into the InvoiceListBean, so the
 * adapter's data list holds the edited state. Amount edits and checkbox changes call the listener
 * l so the host can recompute totals; end-type changes do not. Because views are recycled, convert
 * detaches the old listeners, restores this item's values, and then attaches new listeners that
 * capture this item.
 */
package com.dordalin.module_monitor.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.InvoiceListBean
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal
import java.math.RoundingMode

class InvoiceAdapter (data:MutableList<InvoiceListBean>) : BaseQuickAdapter<InvoiceListBean, BaseViewHolder>(R.layout.main_item_invoice, data) {


    /**
     * Holds a single listener, which each setOnAmountChangeListener call replaces. While it is
     * null, edits still update the beans but nothing is notified.
     */
    var l: OnAmountChangeListener? = null

    /**
     * Takes no arguments, so the receiver has to read the current amounts and selections from the
     * adapter's data itself.
     */
    interface OnAmountChangeListener {
        fun onAmountChange()
    }

    fun setOnAmountChangeListener(l: OnAmountChangeListener) {
        this.l = l
    }


    override fun convert(holder: BaseViewHolder, item: InvoiceListBean) {
        holder.setText(R.id.tvTaskName, item.taskName)
        holder.setText(R.id.tvTaskContent, item.taskContent)

        holder.setText(R.id.tvIncomeClassName, item.incomeClassName)
        holder.setText(R.id.tvIncomeTypeName, item.incomeTypeName)

        holder.setText(R.id.tvAmount, assignValue(item.amount))
        // taxRate is a fraction. For example, "0.13" times 100 gives 13.00, which is shown as
        // "13%", and a missing rate shows "0%".
        holder.setText(R.id.tvTaxRate, BigDecimal(assignValue(item.taxRate)).multiply(BigDecimal("100")).stripTrailingZeros().toPlainString() + "%")
        holder.setText(R.id.tvUseAmount, assignValue(item.useAmount))
        holder.setText(R.id.tvNotTaxRateAmount, assignValue(item.notTaxRateAmount))
        holder.setText(R.id.tvSettlementExecAmount, BigDecimal(assignValue(item.settlementExecAmount)).stripTrailingZeros().toPlainString())

        // 获取RadioGroup视图
        val radioGroup = holder.getView<RadioGroup>(R.id.rgEndType)
        // The old listener captured the previous item bound to this row. Clearing it before
        // check() stops the restored endType from being written into that other bean.
        radioGroup.setOnCheckedChangeListener(null)
        if (item.endType == "1") {
            radioGroup.check(R.id.rbYes)
        } else if (item.endType == "0") {
            radioGroup.check(R.id.rbNo)
        } else {
            radioGroup.clearCheck() // 确保没有初始选中
        }

        // 查找EditText并设置TextWatcher
        val editText = holder.getView<EditText>(R.id.etCheckAmount)
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        // The previous watcher is kept in the EditText's tag and removed before this one is added.
        // Without that, a recycled row would pile up watchers that keep writing into earlier
        // items.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Empty or non-numeric input is stored as "0". The net amount is offsetAmount /
            // (1 + taxRate), kept to 6 places with HALF_UP, so 113 at "0.13" gives 113 / 1.13 = 100.
            // checkAmount then copies offsetAmount.
            override fun afterTextChanged(s: Editable?) {
                // 根据输入更新数据模型
                item.offsetAmount = if (StringUtils.isEmpty(s) || s.toString().toBigDecimalOrNull() == null) "0" else s.toString()
                // Shows the cleaned value, so text that is not a number shows as "0" here.
                holder.setText(R.id.tvOffsetAmount, item.offsetAmount)

                // The divisor is 1 plus the rate. A missing rate gives a divisor of 1, so the net
                // amount equals the offset.
                val taxRateDecimal = BigDecimal(assignValue(item.taxRate)).add(BigDecimal("1"))
                val offsetAmountValue = BigDecimal(assignValue(item.offsetAmount))

                // 重新计算notTaxRateAmount
                item.notTaxRateAmount = offsetAmountValue.divide(taxRateDecimal, 6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                holder.setText(R.id.tvNotTaxRateAmount, item.notTaxRateAmount)
                item.checkAmount = item.offsetAmount
                // Fires only after offsetAmount, notTaxRateAmount and checkAmount are all updated,
                // so the host reads values that agree with each other.
                l?.onAmountChange()
            }


        }
        editText.addTextChangedListener(watcher)
        // Stores the watcher so the next convert on this view can find it and remove it.
        editText.tag = watcher

        // 设置RadioGroup的监听器
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Attached only after the saved state is restored, so only user choices change
                // endType. A checkedId of -1, from a cleared group, matches neither branch and
                // leaves endType as it is.
                R.id.rbYes -> item.endType = "1" // 选择是
                R.id.rbNo -> item.endType = "0"  // 选择否
            }
        }

        val cbChoose = holder.getView<CheckBox>(R.id.cbChoose)
        // Follows the same detach, set and attach order as the radio group. Restoring isChecked on
        // a recycled row therefore neither flips another item's isChoose nor fires the listener.
        cbChoose.setOnCheckedChangeListener(null)
        cbChoose.isChecked = item.isChoose
        cbChoose.setOnCheckedChangeListener { _, isChecked ->
            item.isChoose = isChecked
            l?.onAmountChange()
        }
    }

    /**
     * Null or empty gives "0". Otherwise the result is a stripped plain number that can be passed
     * straight back into BigDecimal, as the tax-rate and net-amount lines do.
     */
    private fun assignValue(v: String?): String {
        return if (v.isNullOrEmpty()) "0" else BigDecimal(v).stripTrailingZeros().toPlainString()
    }
}
