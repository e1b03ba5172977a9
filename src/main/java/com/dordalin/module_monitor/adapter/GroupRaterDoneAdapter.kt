/*
 * Shows completed group ratings: the rater name, five dimension values, the time, and weight and
 * score printed without trailing zeros. The improvement points and the good points are each a JSON
 * array of strings, joined with "、" into one line. Each of these sections, like the remark, is
 * hidden when it has no text.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.RaterBean
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal
import org.json.JSONArray

class GroupRaterDoneAdapter(data: MutableList<RaterBean>) : BaseQuickAdapter<RaterBean, BaseViewHolder>(R.layout.u_item_group_rater_done,data) {

    override fun convert(holder: BaseViewHolder, item: RaterBean) {
        holder.setText(R.id.tvRatersUserName,item.ratersUserName)
            .setText(R.id.tvRatersInitiative,item.ratersInitiative)
            .setText(R.id.tvRatersOrientation,item.ratersOrientation)
            .setText(R.id.tvRatersInfluence,item.ratersInfluence)
            .setText(R.id.tvRatersHardiness,item.ratersHardiness)
            .setText(R.id.tvRatersThinking,item.ratersThinking)
            .setText(R.id.tvRatersTime,item.ratersTime)
            .setText(R.id.tvFlowWeight,"权重："+
                    BigDecimal(item.flowWeight).stripTrailingZeros().toPlainString())
            .setText(R.id.tvRatersScore,"评分："+
                    BigDecimal(item.ratersScore).stripTrailingZeros().toPlainString())
        val improveBuilder = StringBuffer()
        val ratersImprove = item.ratersImprove
        // A null string is treated as an empty array, and text that is not a JSON array makes the
        // constructor throw JSONException. Each element is appended with "、", so ["a","b"] builds
        // "a、b、" before the trailing separator is removed.
        val improveArray = JSONArray(ratersImprove ?: "[]")
        val improveCount: Int = improveArray.length()
        for (i in 0 until improveCount) {
            improveBuilder.append(improveArray.optString(i) + "、")
        }
        if (improveBuilder.endsWith("、")){
            improveBuilder.deleteCharAt(improveBuilder.length-1)
        }
        // An empty array leaves the builder empty, so the improvement section is hidden instead of
        // showing a blank line.
        if (StringUtils.isEmpty(improveBuilder)){
            holder.setGone(R.id.llImprove,true)
        } else{
            holder.setGone(R.id.llImprove,false)
            holder.setText(R.id.tvImproveJson,improveBuilder)
        }
        val goodBuilder = StringBuffer()
        val ratersGood = item.ratersGood
        // Same join and hide steps as for the improvement points, applied to ratersGood and its
        // section.
        val goodArray = JSONArray(ratersGood ?: "[]")
        val goodCount: Int = goodArray.length()
        for (i in 0 until goodCount) {
            goodBuilder.append(goodArray.optString(i) + "、")
        }
        if (goodBuilder.endsWith("、")){
            goodBuilder.deleteCharAt(goodBuilder.length-1)
        }
        if (StringUtils.isEmpty(goodBuilder)){
            holder.setGone(R.id.llGood,true)
        } else{
            holder.setGone(R.id.llGood,false)
            holder.setText(R.id.tvGoodJson,goodBuilder)
        }
        if (StringUtils.isEmpty(item.remark)){
            holder.setGone(R.id.llRemark,true)
        } else{
            holder.setGone(R.id.llRemark,false)
            holder.setText(R.id.tvRemark,item.remark)
        }
    }
}
