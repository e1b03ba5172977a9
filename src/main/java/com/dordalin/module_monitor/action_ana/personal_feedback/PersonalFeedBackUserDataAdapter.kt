/*
 * Binds each PerformWaitInfoBean to one row of the personal-feedback list layout, filling in the
 * nickname, task name, task content, count and last time.
 */
package com.dordalin.module_monitor.action_ana.personal_feedback

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PerformWaitInfoBean

class PersonalFeedBackUserDataAdapter(data:MutableList<PerformWaitInfoBean>) : BaseQuickAdapter<PerformWaitInfoBean,BaseViewHolder>(R.layout.u_item_personal_feed_back_user_data_list,data) {

    override fun convert(holder: BaseViewHolder, item: PerformWaitInfoBean) {
        // Null text fields show as an empty string, and a null sumCount shows as 0.
        holder.setText(R.id.tvNickName,item.nickName ?: "")
            .setText(R.id.tvGroupTaskName,item.groupTaskName ?: "")
            .setText(R.id.tvGroupTaskContent,item.groupTaskContent ?: "")
            .setText(R.id.tvSumCount,(item.sumCount ?: 0).toString())
            .setText(R.id.tvLastTime,item.lastTime ?: "")
    }
}
