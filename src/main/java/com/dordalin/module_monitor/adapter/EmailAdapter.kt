/*
 * Binds each EmailBean to one u_item_email row: department, text, like and comment counts, a
 * date-only creation time, a new-reply marker and a rank badge for the top rows. The payload
 * overload lets a caller refresh only the marker by sending the "update_new_huifu" payload,
 * without rebinding the whole row.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.EmailBean
import com.drarerix.lib_utils.util.TimeUtils

class EmailAdapter(data: MutableList<EmailBean>) :
    BaseQuickAdapter<EmailBean, BaseViewHolder>(R.layout.u_item_email, data) {


    override fun convert(holder: BaseViewHolder, item: EmailBean) {

        // A null like or comment list counts as 0. createTime is parsed to millis and then
        // reformatted as year/month/day.
        holder.setText(R.id.tvDeptName, item.deptName)
            .setText(R.id.tvEmailText, item.emailText)
            .setText(R.id.tvLikesNum, (item.likesVoList?.size ?: 0).toString())
            .setText(R.id.tvCommentNum, (item.commentsVoList?.size ?: 0).toString())
            .setText(
                R.id.tvCreateTime,
                TimeUtils.millis2String(
                    TimeUtils.string2Millis(item.createTime),
                    "yyyy/MM/dd"
                )
            )


        // The marker shows only when isRead is 0. Any other value hides it.
        holder.setGone(R.id.ivNewHuifu, item.isRead != 0)
        // Positions 0, 1 and 2 show the badge numbered 1 to 3, and later positions hide it. Both
        // branches set the badge's visibility, so a recycled row does not keep a badge meant for
        // another row.
        if (holder.absoluteAdapterPosition > 2) {
            holder.setGone(R.id.rlRank, true)
        } else {
            holder.setGone(R.id.rlRank, false)
            holder.setText(R.id.tvRank, (holder.absoluteAdapterPosition + 1).toString())
        }

    }


    override fun convert(holder: BaseViewHolder, item: EmailBean, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        // Only the first payload is checked, and any other payload changes nothing here.
        if (payloads.isNotEmpty() && payloads[0] == "update_new_huifu") {
            holder.setGone(R.id.ivNewHuifu, item.isRead != 0)
        }
    }

}
