/*
 * Binds editable outcome records to list rows, where the user can delete a row, pick a second
 * category and a tax rate from pop-ups, and type the quantity, unit price, material model and
 * remark. Each edit is written straight back into the bound OutcomeRecordBean. Quantity, unit
 * price and tax rate edits also run one chain: calAmount, then calItemPrice, then calItemAmount
 * from that price, then calItemTax from the two amounts, with each result shown and stored on the
 * item. Text watchers are tracked per EditText through clearWatcher and bindWatcher, so a recycled
 * row drops the previous row's watchers before new values are filled in. Choices that need outside
 * data go to the single OnChooseOutcomeDetailListener.
 */
package com.dordalin.module_monitor.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OutcomeRecordBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Every row uses one layout whatever its outcome type; the type only changes the label, how the
 * second category is chosen and whether unit price is editable.
 */
class OutcomeFillAdapter(data: MutableList<OutcomeRecordBean>) :
    BaseQuickAdapter<OutcomeRecordBean, BaseViewHolder>(R.layout.u_item_outcome_fill_type_1, data) {

    /**
     * The only receiver of category events; while it is null, a type "1" category tap does nothing
     * and other picks update just the row.
     */
    private var l: OnChooseOutcomeDetailListener? = null

    override fun convert(holder: BaseViewHolder, item: OutcomeRecordBean) {
        //删除
        val ivDelete = holder.getView<ImageView>(R.id.ivDelete)
        // bindingAdapterPosition counts header views and is -1 once the row is gone, so the header
        // count is subtracted and the index is checked against data; a stale or repeated tap then
        // removes nothing.
        ivDelete.setOnClickListener {
            (holder.bindingAdapterPosition - headerLayoutCount).takeIf { it in data.indices }?.let { removeAt(it) }
        }
        //支出类型
        holder.setText(
            R.id.tvOutcomeType,
            MonitorChatConstants.getOutcomeTypeLabel(item.outcomeType)
        )
        //二级分类
        val tvSecondCategory = holder.getView<TextView>(R.id.tvSecondCategory)
        if (!StringUtils.isEmpty(item.outcomeDetailName)) {
            tvSecondCategory.text = item.outcomeDetailName
        } else {
            tvSecondCategory.text = "请选择"
        }
        tvSecondCategory.setOnClickListener {
            //服务选择
            if (item.outcomeType == "1") {
                // Type "1" has no local list: the type and the row's layout position are handed to
                // the listener, and the item is left unchanged here.
                l?.onChooseSecondCategory(item.outcomeType, holder.layoutPosition);
            } else {
                val mActivity = ActivityManager.getInstance().topActivity as Context
                //打包 包期时
                val dataList: ArrayList<String> = if (item.outcomeType == "2") {
                    // Type "2" offers package labels and any other type gets period labels; the
                    // labels keep the order of the constant list, which lets the callback use pos
                    // as an index back into that list.
                    ArrayList(MonitorChatConstants.outcomeTypePackageList.map { it.dictLabel })
                } else {
                    ArrayList(MonitorChatConstants.outcomeTypePeriodList.map { it.dictLabel })
                }
                dataList.let { list ->
                    CommonSingleChoosePop(
                        mActivity,
                        list = list,
                        onChooseCallback = object : OnChooseCallback() {
                            override fun onChoose(data: String, pos: Int) {
                                // Only types "2" and "3" write the detail, and value and name come
                                // from the same dict entry, so picking the third label stores
                                // entry [2]'s dictValue and dictLabel together.
                                if (item.outcomeType == "2") {
                                    //打包的 获取key值
                                    item.outcomeDetail =
                                        MonitorChatConstants.outcomeTypePackageList[pos].dictValue
                                    item.outcomeDetailName =
                                        MonitorChatConstants.outcomeTypePackageList[pos].dictLabel
                                } else if (item.outcomeType == "3") {
                                    //包期的 获取key值
                                    item.outcomeDetail =
                                        MonitorChatConstants.outcomeTypePeriodList[pos].dictValue
                                    item.outcomeDetailName =
                                        MonitorChatConstants.outcomeTypePeriodList[pos].dictLabel

                                }
                                tvSecondCategory.text = data
                                // The listener is told after the item is updated, so it receives
                                // the newly stored detail.
                                l?.onChooseOutcomeDetail(item.outcomeType, item.outcomeDetail, holder.layoutPosition)
                            }
                        })
                        .showPopView()
                }
            }
        }

        //******数量/单位******//

        //数量
        val etNumber = holder.getView<EditText>(R.id.etNumber)
        // The old row's watcher is removed before this row's number is filled in; otherwise the
        // fill would run it and write into the other item.
        clearWatcher(etNumber)
        // A null or empty number shows as 0, and a stored "2.50" shows as "2.5".
        etNumber.setTextString(assignValue(item.number))
        //单价
        val etUnitPrice = holder.getView<EditText>(R.id.etUnitPrice)
        clearWatcher(etUnitPrice)
        //总额
        val tvAmount = holder.getView<TextView>(R.id.tvAmount)
        // Amount and item price are shown as stored, so a blank stays blank, while item amount and
        // item tax pass through assignValue and show 0 when blank.
        tvAmount.text = item.amount
        //单品价
        val tvItemPrice = holder.getView<TextView>(R.id.tvItemPrice)
        tvItemPrice.text = item.itemPrice
        //单品额
        val tvItemAmount = holder.getView<TextView>(R.id.tvItemAmount)
        tvItemAmount.text = assignValue(item.itemAmount)
        //单品税
        val tvItemTax = holder.getView<TextView>(R.id.tvItemTax)
        tvItemTax.text = assignValue(item.itemTax)
        //税率
        val tvTaxRate = holder.getView<TextView>(R.id.tvTaxRate)
        // taxRate is kept as a fraction and shown as a percent: "0.13" times 100 is 13.00,
        // stripped to "13" and shown as "13%".
        if (StringUtils.isEmpty(item.taxRate)) {
            tvTaxRate.text = "请选择"
        } else {
            //根据0.01显示1%
            val taxRateDecimal = BigDecimal(assignValue(item.taxRate))
            //乘法
            val result = taxRateDecimal.multiply(BigDecimal(100))
            tvTaxRate.text = result.stripTrailingZeros().toPlainString() + "%"
        }
        tvTaxRate.setOnClickListener {
            val mActivity = ActivityManager.getInstance().topActivity as Context
            //税率
            val taxRateList =
                ArrayList<String>(MonitorChatConstants.taxRateList.map { it.dictLabel })
            taxRateList.let { list ->
                CommonSingleChoosePop(
                    mActivity,
                    list = list,
                    onChooseCallback = object : OnChooseCallback() {
                        override fun onChoose(data: String, pos: Int) {
                            tvTaxRate.text = data
                            //改变了数据
                            //保存税率小数点计算 例如1% 0.01
                            var result =
                                BigDecimal(data.removeSuffix("%")).divide(BigDecimal("100"))
                            item.taxRate = result.stripTrailingZeros().toPlainString()

                            // The inputs are read from the views, not from the item, and tvTaxRate
                            // already shows the new label, so the chain uses the new rate with the
                            // quantity and price on screen.
                            var number = etNumber.text?.toString()?.trim() ?: ""
                            var taxRate = tvTaxRate.text?.toString()?.trim() ?: ""
                            var unitPrice = etUnitPrice.text?.toString()?.trim() ?: ""
                            val amountS = calAmount(number, unitPrice)
                            //保存
                            tvAmount.text = amountS
                            item.amount = amountS

                            // calItemPrice takes the percent label such as "13%", not the stored
                            // fraction.
                            val itemPriceS = calItemPrice(unitPrice, taxRate)
                            tvItemPrice.text = itemPriceS
                            item.itemPrice = itemPriceS

                            // Item amount is built from the rounded item price, so it can differ
                            // slightly from amount divided by the rate.
                            val itemAmountS = calItemAmount(number, itemPriceS)
                            tvItemAmount.text = itemAmountS
                            item.itemAmount = itemAmountS

                            val itemTaxS = calItemTax(amountS, itemAmountS)
                            tvItemTax.text = itemTaxS
                            item.itemTax = itemTaxS
                        }
                    })
                    .showPopView()
            }
        }
        //物料型号
        val etMaterialModel = holder.getView<EditText>(R.id.etMaterialModel)
        clearWatcher(etMaterialModel)
        etMaterialModel.setTextString(item.materialModel ?: "")
        //备注
        val etRemark = holder.getView<EditText>(R.id.etRemark)
        clearWatcher(etRemark)
        etRemark.setTextString(item.remark ?: "")

        //支出类型
        when (item.outcomeType) {
            "1" ->
                //单价不可改
                etUnitPrice.isEnabled = false

            "2" ->
                etUnitPrice.isEnabled = true

            "3" ->
                etUnitPrice.isEnabled = true
        }
        //单价改变监听
        if (item.outcomeType != "1") {
            //单价数字改变
            bindWatcher(etUnitPrice, object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // This watcher is attached before the unit price field is filled from
                // item.unitPrice. That fill runs it once on each bind for types other than "1" and
                // recomputes the derived fields from the values already on screen.
                override fun afterTextChanged(s: Editable?) {

                    var number = etNumber.text?.toString()?.trim() ?: ""
                    var taxRate = tvTaxRate.text?.toString()?.trim() ?: ""
                    // Clearing the field stores "0" through assignValue, while the chain below
                    // still sees the empty text, so calAmount and calItemPrice both return "".
                    var unitPriceStr = etUnitPrice.text?.toString()?.trim() ?: ""
                    //数据保存
                    item.unitPrice =
                        BigDecimal(assignValue(unitPriceStr)).stripTrailingZeros().toPlainString()
                    LogUtils.e("-------unitPrice---=" + unitPriceStr + "-------pos=" + holder.layoutPosition + "----")

                    /*******联动********/
                    val amountS = calAmount(number, unitPriceStr)
                    //保存
                    tvAmount.text = amountS
                    item.amount = amountS

                    val itemPriceS = calItemPrice(unitPriceStr, taxRate)
                    tvItemPrice.text = itemPriceS
                    item.itemPrice = itemPriceS

                    val itemAmountS = calItemAmount(number, itemPriceS)
                    tvItemAmount.text = itemAmountS
                    item.itemAmount = itemAmountS

                    val itemTaxS = calItemTax(amountS, itemAmountS)
                    tvItemTax.text = itemTaxS
                    item.itemTax = itemTaxS
                }
            })
        }
        //单价赋值
        etUnitPrice.setTextString(assignValue(item.unitPrice ?: ""))

        //数字改变
        bindWatcher(etNumber, object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This watcher is attached only after etNumber has been filled, so binding does not
            // run it; only typing does.
            override fun afterTextChanged(s: Editable?) {

                // The quantity is stored as typed, trimmed but not normalised, unlike the unit
                // price.
                var numberStr = etNumber.text?.toString()?.trim() ?: ""
                var taxRate = tvTaxRate.text?.toString()?.trim() ?: ""
                var unitPriceStr = etUnitPrice.text?.toString()?.trim() ?: ""

                /*******数据保存********/
                item.number = numberStr

                /*******联动********/
                val amountS = calAmount(numberStr, unitPriceStr)
                //保存
                tvAmount.text = amountS
                item.amount = amountS

                val itemPriceS = calItemPrice(unitPriceStr, taxRate)
                tvItemPrice.text = itemPriceS
                item.itemPrice = itemPriceS

                val itemAmountS = calItemAmount(numberStr, itemPriceS)
                tvItemAmount.text = itemAmountS
                item.itemAmount = itemAmountS

                val itemTaxS = calItemTax(amountS, itemAmountS)
                tvItemTax.text = itemTaxS
                item.itemTax = itemTaxS
            }
        })
        //物料型号改变
        bindWatcher(etMaterialModel, object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Material model and remark only copy the trimmed text onto the item and take no part
            // in the calculations.
            override fun afterTextChanged(s: Editable?) {
                //最新的数据
                val materialModel = etMaterialModel.text?.toString()?.trim() ?: ""
                item.materialModel = materialModel
            }
        })
        //备注改变
        bindWatcher(etRemark, object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                //最新的数据
                val remarkStr = etRemark.text?.toString()?.trim() ?: ""
                item.remark = remarkStr
            }
        })
    }

    /**
     * 计算总额
     */
    fun calAmount(number: String, unitPrice: String): String {
        // Empty or non-numeric input returns "" instead of throwing, and callers pass that blank
        // down the chain; "2" and "113" give "226".
        if (StringUtils.isEmpty(number) || StringUtils.isEmpty(unitPrice)) {
            return ""
        }
        //乘法
        val result = (number.toBigDecimalOrNull() ?: return "")
            .multiply(unitPrice.toBigDecimalOrNull() ?: return "")
        return result.stripTrailingZeros().toPlainString()
    }

    /**
     * 计算单品价
     */
    fun calItemPrice(unitPrice: String, taxRateArg: String): String {
        var taxRate = taxRateArg
        // The label comes from tvTaxRate, so an empty label or the placeholder 请选择 counts as 0%.
        if (StringUtils.isEmpty(taxRate) || taxRate == "请选择") {
            taxRate = "0"
        }
        // An empty unit price returns "" before any parsing.
        if (StringUtils.isEmpty(unitPrice)) {
            return ""
        }
        //除法
        val result =
            (BigDecimal(unitPrice) * BigDecimal("100")).divide(
                BigDecimal(taxRate.removeSuffix("%").toInt() + 100), 6,
                RoundingMode.HALF_UP
            )
        // The result is unitPrice × 100 / (100 + rate), kept to 6 places and rounded half up: 113
        // at "13%" gives 11300 / 113 = 100.000000, returned as "100"; at 0% the price is
        // unchanged.
        return result.stripTrailingZeros().toPlainString()
    }

    /**
     * 计算单品额
     */
    fun calItemAmount(number: String, itemPrice: String): String {
        // Quantity "2" times item price "100" gives "200"; a blank or non-numeric input gives "".
        if (StringUtils.isEmpty(number) || StringUtils.isEmpty(itemPrice)) {
            return ""
        }
        //乘法
        val result = (number.toBigDecimalOrNull() ?: return "")
            .multiply(itemPrice.toBigDecimalOrNull() ?: return "")
        return result.stripTrailingZeros().toPlainString()
    }

    /**
     * Each EditText keeps at most one tracked watcher, stored as a tag keyed by its own id; this
     * detaches it and clears the tag, and does nothing when no watcher is stored.
     */
    private fun clearWatcher(et: EditText) {
        (et.getTag(et.id) as? TextWatcher)?.let { et.removeTextChangedListener(it) }
        et.setTag(et.id, null)
    }

    /**
     * Pairs with clearWatcher: the watcher is attached and also remembered, so the next bind of
     * this view can detach it. Calling this twice without clearWatcher leaves the first watcher
     * attached but no longer tracked.
     */
    private fun bindWatcher(et: EditText, watcher: TextWatcher) {
        et.addTextChangedListener(watcher)
        et.setTag(et.id, watcher)
    }

    /**
     * 计算单品税
     */
    fun calItemTax(amount: String, itemAmount: String): String {
        // Tax is the tax-inclusive amount minus the tax-free amount: 226 − 200 = 26. Both inputs
        // come from the other cal methods, so a blank in either gives "".
        if (StringUtils.isEmpty(amount) || StringUtils.isEmpty(itemAmount)) {
            return ""
        }
        //减法
        val result = BigDecimal(amount) - BigDecimal(itemAmount)
        return result.stripTrailingZeros().toPlainString()
    }

    /**
     * 切换为0
     */
    fun assignValue(v: String?): String {
        // Null or empty becomes "0", so views and BigDecimal parsing never get a blank; other
        // values are normalised, so "0.130" becomes "0.13".
        if (v.isNullOrEmpty()) {
            return "0"
        }
        return BigDecimal(v).stripTrailingZeros().toPlainString()
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setOnChooseOutcomeDetailListener(l: OnChooseOutcomeDetailListener) {
        this.l = l;
    }

    /**
     * onChooseOutcomeDetail follows a pop-up pick for types other than "1" and carries the detail
     * already stored on the item; onChooseSecondCategory is called only for type "1" and carries
     * no chosen value.
     */
    interface OnChooseOutcomeDetailListener {
        fun onChooseOutcomeDetail(outcomeType: String, outcomeDetail: String, pos: Int);

        fun onChooseSecondCategory(outcomeType: String, pos: Int);
    }
}
