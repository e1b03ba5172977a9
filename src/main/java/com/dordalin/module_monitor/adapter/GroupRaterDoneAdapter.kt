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
        // stripTrailingZeros plus toPlainString drops trailing zeros without exponent notation, so
        // 1.50 shows as 1.5 and 10.0 shows as 10.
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
        val builder = StringBuffer()
        val ratersImprove = item.ratersImprove
        // A null ratersImprove parses as an empty array. Entries are joined with "、" and the
        // trailing separator is removed, so ["a","b"] gives "a、b".
        val jsonArray = JSONArray(ratersImprove ?: "[]")
        val len: Int = jsonArray.length()
        for (i in 0 until len) {
            builder.append(jsonArray.optString(i) + "、")
        }
        if (builder.endsWith("、")){
            builder.deleteCharAt(builder.length-1)
        }
        // No entries, or only empty strings, leave the builder empty and hide llImprove.
        if (StringUtils.isEmpty(builder)){
            holder.setGone(R.id.llImprove,true)
        } else{
            holder.setGone(R.id.llImprove,false)
            holder.setText(R.id.tvImproveJson,builder)
        }
        val builder1 = StringBuffer()
        val ratersGood = item.ratersGood
        // Same join for ratersGood. An empty result hides llGood.
        val jsonArray1 = JSONArray(ratersGood ?: "[]")
        val len1: Int = jsonArray1.length()
        for (i in 0 until len1) {
            builder1.append(jsonArray1.optString(i) + "、")
        }
        if (builder1.endsWith("、")){
            builder1.deleteCharAt(builder1.length-1)
        }
        if (StringUtils.isEmpty(builder1)){
            holder.setGone(R.id.llGood,true)
        } else{
            holder.setGone(R.id.llGood,false)
            holder.setText(R.id.tvGoodJson,builder1)
        }
        // The remark section appears only when remark is non-empty.
        if (StringUtils.isEmpty(item.remark)){
            holder.setGone(R.id.llRemark,true)
        } else{
            holder.setGone(R.id.llRemark,false)
            holder.setText(R.id.tvRemark,item.remark)
        }
    }
}
