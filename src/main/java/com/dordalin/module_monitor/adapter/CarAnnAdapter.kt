/*
 * Binds announcement beans into rows showing the name, start date, creator, an unread marker and a
 * two-way status label. It also supports a partial rebind that updates only the unread marker when
 * an item is notified with the "refresh_ann_unread" payload.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.AnnBean
import com.drarerix.lib_utils.util.ColorUtils

class CarAnnAdapter(data: MutableList<AnnBean>) : BaseQuickAdapter<AnnBean, BaseViewHolder>(
        R.layout.u_item_car_ann, data) {

    override fun convert(holder: BaseViewHolder, item: AnnBean) {
        // Only the text before the first space of annunciateStartTime is shown, so "A B" displays
        // "A". A value with no space is shown whole.
        holder.setText(R.id.tvName, item.name)
                .setText(R.id.tvAnnunciateStartTime, item.annunciateStartTime.split(" ")[0])
                .setText(R.id.tvCreateUserName, item.createUserName)
        holder.setGone(R.id.ivReadStatus, item.readStatus != "0")
        // Any status other than "1", including null, gets the second label in blue.
        if(item.status == "1") {
            holder.setText(R.id.tvStatus, "公示中")
                .setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_yellow) )
        } else {
            holder.setText(R.id.tvStatus, "已生效")
                    .setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_blue) )
        }
    }

    override fun convert(holder: BaseViewHolder, item: AnnBean, payloads: List<Any>) {
        // Only the first payload is checked, and any other value leaves the row untouched.
        if (payloads.isNotEmpty()) {
            when(payloads[0]) {
                "refresh_ann_unread" -> {
                    if(item.readStatus == "0") {
                        holder.setGone(R.id.ivReadStatus, false)
                    } else {
                        holder.setGone(R.id.ivReadStatus, true)
                    }
                }
            }
        }
    }


}
