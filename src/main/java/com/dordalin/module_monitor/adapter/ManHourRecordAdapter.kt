/*
 * Lists man-hour records with manager name, worker, fill date, work day and content, plus a status
 * badge picked from the record's status code. convert runs for each bound row and sets the badge's
 * visibility in every branch. A recycled row therefore never keeps a badge from its previous item.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.drarerix.lib_utils.util.TimeUtils

class ManHourRecordAdapter(data: MutableList<ManHourRecordBean>) :
    BaseQuickAdapter<ManHourRecordBean, BaseViewHolder>(R.layout.u_item_man_hour_record, data) {
    override fun convert(holder: BaseViewHolder, item: ManHourRecordBean) {
        holder.setText(R.id.tvManagerUserName, item.nickName?: "")
            .setText(R.id.tvWorkUser, item.workUserNmae)
            .setText(R.id.tvFillDate,TimeUtils.millis2String(TimeUtils.string2Millis(item.fillDate),TimeUtils.getYearMonthDayFormat()))
            .setText(R.id.tvWorkDay, item.workDay)
            .setText(R.id.tvRemark, item.content?:"")

        // Statuses 0..3 show their own badge; any other status hides it
        when (item.status) {
            0 -> {
                holder.setImageResource(R.id.ivStatus, R.drawable.main_spz)
                holder.setGone(R.id.ivStatus, false)
            }

            1 -> {
                holder.setImageResource(R.id.ivStatus, R.drawable.main_ytg)
                holder.setGone(R.id.ivStatus, false)
            }

            2 -> {
                holder.setImageResource(R.id.ivStatus, R.drawable.main_ybh)
                holder.setGone(R.id.ivStatus, false)
            }

            3 -> {
                holder.setImageResource(R.id.ivStatus, R.drawable.main_yqx)
                holder.setGone(R.id.ivStatus, false)
            }

            4 -> {
                // Status 4 is handled the same as any unknown status, and the badge is hidden.
                holder.setGone(R.id.ivStatus, true)
            }

            else -> {
                holder.setGone(R.id.ivStatus, true)
            }
        }
    }
}
