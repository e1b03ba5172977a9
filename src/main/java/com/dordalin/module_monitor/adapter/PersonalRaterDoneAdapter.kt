/*
 * Binds each scored rating record to a list row: rater name, several text fields, weight and score
 * as plain decimals, and three optional sections for improvement items, good points and a remark.
 * Every optional section is shown or hidden on each bind, so a recycled row never keeps the
 * previous record's visibility.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.RaterBean
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal
import org.json.JSONArray

/**
 * 盘点评分 人员 - 评分事项 - 已评分
 */
class PersonalRaterDoneAdapter(data: MutableList<RaterBean>) :
    BaseQuickAdapter<RaterBean, BaseViewHolder>(R.layout.u_item_personal_rater_done, data) {

    override fun convert(holder: BaseViewHolder, item: RaterBean) {
        // stripTrailingZeros drops decimal zeros, and toPlainString keeps the result out of
        // exponent form, so 2.50 shows as 2.5 and 100 shows as 100 rather than 1E+2.
        holder.setText(R.id.tvRatersUserName, item.ratersUserName)
            .setText(R.id.tvRatersInitiative, item.ratersInitiative)
            .setText(R.id.tvRatersTime, item.ratersTime ?: "")
            .setText(R.id.tvRatersOrientation, item.ratersOrientation)
            .setText(R.id.tvRatersInfluence, item.ratersInfluence)
            .setText(
                R.id.tvFlowWeight,
                "权重：${BigDecimal(item.flowWeight).stripTrailingZeros().toPlainString()}"
            )
            .setText(
                R.id.tvRatersScore,
                "评分：${BigDecimal(item.ratersScore).stripTrailingZeros().toPlainString()}"
            )
        val improveBuffer = StringBuffer()
        // A null field is read as an empty array, while text that is not a JSON array makes the
        // constructor throw JSONException. Items are joined with 、 and the last separator is
        // removed, so ["a","b"] becomes a、b.
        val improveArray = JSONArray(item.ratersImprove ?: "[]")
        for (i in 0 until improveArray.length()) {
            improveBuffer.append("${improveArray.optString(i)}、")
        }
        if (improveBuffer.endsWith("、")) improveBuffer.deleteCharAt(improveBuffer.length - 1)
        // An empty array leaves the buffer empty, which hides the whole improvement row.
        if (StringUtils.isEmpty(improveBuffer)) {
            holder.setGone(R.id.llImprove, true)
        } else {
            holder.setGone(R.id.llImprove, false)
                .setText(R.id.tvImproveJson, improveBuffer)
        }
        val goodBuffer = StringBuffer()
        // The good points use the same join-and-trim steps as the improvement items above.
        val goodArray = JSONArray(item.ratersGood ?: "[]")
        for (i in 0 until goodArray.length()) {
            goodBuffer.append("${goodArray.optString(i)}、")
        }
        if (goodBuffer.endsWith("、")) goodBuffer.deleteCharAt(goodBuffer.length - 1)
        if (StringUtils.isEmpty(goodBuffer)) {
            holder.setGone(R.id.llGood, true)
        } else {
            holder.setGone(R.id.llGood, false)
                .setText(R.id.tvGoodJson, goodBuffer)
        }
        if (StringUtils.isEmpty(item.remark)) {
            holder.setGone(R.id.llRemark, true)
        } else {
            holder.setGone(R.id.llRemark, false)
                .setText(R.id.tvRemark, item.remark)
        }
    }
}
