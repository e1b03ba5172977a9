/*
 * Binds group feedback entries to rows of a list layout, one PerformWaitInfoBean per row, with the
 * backing list supplied by the caller.
 */
package com.dordalin.module_monitor.action_ana.group_feedback

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PerformWaitInfoBean

class GroupFeedBackUserDataAdapter(data: MutableList<PerformWaitInfoBean>) : BaseQuickAdapter<PerformWaitInfoBean, BaseViewHolder>(R.layout.u_item_group_feed_back_user_data_list, data) {

    override fun convert(holder: BaseViewHolder, item: PerformWaitInfoBean) {

        // Null text fields become an empty string and a null sumCount shows as 0, so every row
        // overwrites all five views when it is recycled.
        holder
            .setText(R.id.tvNickName, item.nickName ?:"")
            .setText(R.id.tvGroupTaskName, item.groupTaskName ?:"")
            .setText(R.id.tvGroupTaskContent, item.groupTaskContent ?:"")
            .setText(R.id.tvSumCount, (item.sumCount ?:0).toString())
            .setText(R.id.tvLastTime, item.lastTime ?:"")

    }

}
