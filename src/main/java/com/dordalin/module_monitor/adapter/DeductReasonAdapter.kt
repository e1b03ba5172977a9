/*
 * Maps each DeductReasonBean to a row showing its min and max values, data-source name, rule type,
 * score and a percentage value.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.DeductReasonBean
import com.dordalin.module_monitor.constants.MonitorChatConstants

class DeductReasonAdapter(data:MutableList<DeductReasonBean>): BaseQuickAdapter<DeductReasonBean,BaseViewHolder>(R.layout.main_item_deduct_reason,data) {
    override fun convert(holder: BaseViewHolder, item: DeductReasonBean) {
        // The source name is looked up through MonitorChatConstants.getRulesDataSourceName with
        // sourceId. rulesType "0", "1" and "2" map to fixed labels, and any other value leaves
        // that cell blank. setScore gets a "%" suffix, so 20 shows as "20%".
        holder.setText(R.id.tvMinValue,item.minValue.toString())
            .setText(R.id.tvMaxValue,item.maxValue.toString())
            .setText(R.id.tvSourceName, MonitorChatConstants.getRulesDataSourceName(item.sourceId))
            .setText(R.id.tvRulesType, if (item.rulesType == "0") "扣分子" else if (item.rulesType == "1") "扣一级指标" else if (item.rulesType == "2") "扣总分" else "")
            .setText(R.id.tvScore,item.score.toString())
            .setText(R.id.tvSetScore,"${item.setScore}%")
    }
}
