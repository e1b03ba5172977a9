/*
 * Binds fill-record rows: each FillBean supplies the date, project, user and update-time texts,
 * and its numeric status picks which badge image ivStatus shows, or hides the badge.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.FillBean

class ProFillRecordAdapter(data: MutableList<FillBean>) :
    BaseQuickAdapter<FillBean, BaseViewHolder>(R.layout.main_item_pro_fill_record, data) {

    override fun convert(holder: BaseViewHolder, item: FillBean) {
        // Keeps only the text before the first space of fillDate, so a value "A B" shows "A"; a
        // value with no space is shown whole.
        holder.setText(R.id.tvFillDate, item.fillDate.split(" ")[0])
            .setText(R.id.tvProjectName,item.projectName)
            .setText(R.id.tvUserName, item.userName)
            .setText(R.id.tvUpdateTime, item.updateTime)
        // Rows are recycled and keep the previous row's image and visibility, so each case sets
        // both; statuses 0 to 4 and 21 each show their own drawable, and any other status hides
        // the badge.
        when(item.status){
            0-> {
                holder.setImageResource(R.id.ivStatus,R.drawable.main_spz)
                holder.setGone(R.id.ivStatus,false)
            }
            1-> {
                holder.setImageResource(R.id.ivStatus,R.drawable.main_ytg)
                holder.setGone(R.id.ivStatus,false)
            }
            2-> {
                holder.setImageResource(R.id.ivStatus,R.drawable.main_ybh)
                holder.setGone(R.id.ivStatus,false)
            }
            3-> {
                holder.setImageResource(R.id.ivStatus,R.drawable.main_yqx)
                holder.setGone(R.id.ivStatus,false)
            }
            4-> {
                holder.setImageResource(R.id.ivStatus,R.drawable.main_caogao)
                holder.setGone(R.id.ivStatus,false)
            }
            21-> {
                holder.setImageResource(R.id.ivStatus,R.drawable.main_zhongzhi)
                holder.setGone(R.id.ivStatus,false)
            }
            else->  holder.setGone(R.id.ivStatus,true)
        }
    }
}
