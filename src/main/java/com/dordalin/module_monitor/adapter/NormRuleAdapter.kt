/*
 * Shows scoring rules as rows with the min and max values, set score, rule type label and data
 * source name; taps on tvAppeal are reported through the adapter's child click listener.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.NormRuleBean
import com.dordalin.module_monitor.constants.MonitorChatConstants

class NormRuleAdapter(data: MutableList<NormRuleBean>) :
    BaseQuickAdapter<NormRuleBean, BaseViewHolder>(R.layout.main_item_norm_rule,data){

    init {
        // Registering the id makes BaseQuickAdapter forward clicks on that view to the child click
        // listener the caller sets.
        addChildClickViewIds(R.id.tvAppeal)
    }

    override fun convert(holder: BaseViewHolder, item: NormRuleBean) {
        // rulesType "0", "1" and "2" map to fixed labels, and any other value, including null,
        // shows empty text; the source name comes from MonitorChatConstants by sourceId.
        holder.setText(R.id.tvMinValue,item.minValue.toString())
            .setText(R.id.tvMaxValue,item.maxValue.toString())
            .setText(R.id.tvRulesType,if (item.rulesType == "0") "扣分子" else if(item.rulesType == "1") "扣一级指标" else if(item.rulesType == "2") "扣总分" else "")
            .setText(R.id.tvSetScore,item.setScore.toString())
            .setText(R.id.tvDataSourceName,MonitorChatConstants.getRulesDataSourceName(item.sourceId))
    }


}
