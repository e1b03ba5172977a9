/*
 * Binds each RaterBean to one row of the score list and shows "--" for any null text field. Code
 * fields are turned into fixed labels. tvRatersScore is registered as a clickable child so the
 * host screen can react to taps on the score.
 */
package com.dordalin.module_monitor.action_ana.org_score_num

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.RaterBean

class OrgScoreNumUserDataAdapter(data: MutableList<RaterBean>) :
    BaseQuickAdapter<RaterBean, BaseViewHolder>(
        R.layout.u_item_org_score_num_user_data_list, data
    ) {

    init {
        addChildClickViewIds(R.id.tvRatersScore)
    }

    override fun convert(holder: BaseViewHolder, item: RaterBean) {
        holder.setText(R.id.tvGroupTaskName, item.groupTaskName ?: "--")
            .setText(R.id.tvTaskProgress, item.taskProgress ?: "--")
            .setText(R.id.tvRatersScore, item.ratersScore ?: "--")
            .setText(R.id.tvPerYear, item.perYear ?: "--")
            .setText(R.id.tvPerQuarter, item.perQuarter ?: "--")
            .setText(R.id.tvGroupTaskUserName, item.groupTaskUserName ?: "--")
            .setText(R.id.tvRatersUserName, item.ratersUserName ?: "--")
            .setText(R.id.tvFlowWeight, item.flowWeight ?: "--")
            .setText(R.id.tvGroupTaskClass, if (item.groupTaskClass == "0") "组织任务" else "个人任务")
            .setText(
                R.id.tvStatus,
                if (item.status == "1") "待评分" else if (item.status == "2") "已评分" else "系统默认好评"
            )
            .setText(
                R.id.tvProgressStatus,
                if (item.progressStatus == "1") "已更新" else if (item.progressStatus == "2") "已查看" else "未更新"
            )
    }
}
