/*
 * Binds each announcement record to a list row: it picks a type label, fills in the name, content
 * and creator, builds a recipient line and a per-recipient result block, maps the status code to a
 * coloured label, and shows or hides an unread marker. The full convert fills the whole row on a
 * normal bind. The payload overload only re-evaluates the unread marker when the first payload is
 * "refresh_ann_unread", so a row can be marked read without rebinding its text.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.AnnBean
import com.dordalin.module_monitor.bean.AnnUser
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.drarerix.lib_utils.util.ColorUtils

class AnnAdapter(data: MutableList<AnnBean>) :
    BaseQuickAdapter<AnnBean, BaseViewHolder>(R.layout.u_item_ann, data) {
    override fun convert(holder: BaseViewHolder, item: AnnBean) {
        // Codes 99 and 98 are matched here first, and every other code falls through to the
        // constants table lookup.
        when {
            item.annunciateType == "99" -> {
                 //公告类型：98 出差，99出车
                holder.setText(R.id.tvAnnType, "出车公告")
            }
            item.annunciateType == "98" -> {
                //公告类型：98 出差，99出车
                holder.setText(R.id.tvAnnType, "出差公告")
            }
            else -> {
                //其他公告类型由常量表取标签
                holder.setText(R.id.tvAnnType, MonitorChatConstants.getAnnTypeLabel(item.annunciateType))
            }
        }
        holder.setText(R.id.tvName,item.name)
            .setText(R.id.tvContent,item.content)
            .setText(R.id.tvCreateUser,item.createUserName)
        // A null or empty recipient list hides the whole llAnnUser block. Rows are recycled, so
        // the else branch must hide it explicitly, or the previous item's recipients would stay
        // visible.
        if(item.annunciateUsers?.isNotEmpty() == true){
            val names = StringBuffer()
            val resultDesc = StringBuffer()
            (item.annunciateUsers ?: arrayListOf<AnnUser>()).forEach { user ->
                names.append("${user.userName}、")
                // Example: users A/x and B/y build names "A、B、" and resultDesc "A-x\nB-y\n" before
                // the trailing characters are trimmed.
                resultDesc.append("${user.userName}-${user.perName}" + "\n")
            }

            // Only one trailing separator is removed, which leaves "A、B" and "A-x\nB-y".
            if(names.endsWith("、")){ //末尾是否包含指定的字符
                names.deleteCharAt(names.length-1)
            }
            if(resultDesc.endsWith("\n")){
                resultDesc.deleteCharAt(resultDesc.length-1)
            }
            holder.setText(R.id.tvAnnUser, names.toString())
            holder.setText(R.id.tvResult, resultDesc.toString())
            holder.setGone(R.id.llAnnUser, false)
        }else{
            holder.setGone(R.id.llAnnUser, true)
        }

        // Statuses 0 and 1 are shown in yellow, and 2 through 4 in blue. An unknown status only
        // clears the text and sets no colour, so the view keeps the colour it last had.
        if(item.status == "0"){
            //草稿
            holder.setText(R.id.tvStatus, "草稿")
            holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_yellow))
        }else if(item.status == "1"){
            //公示中
            holder.setText(R.id.tvStatus, "公示中")
            holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_yellow))
        }else if(item.status == "2"){
            //已生效
            holder.setText(R.id.tvStatus, "已生效")
            holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_blue))
        }else if(item.status == "3"){
            //已发起
            holder.setText(R.id.tvStatus, "已发起")
            holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_blue))
        }else if(item.status == "4"){
            //已确认
            holder.setText(R.id.tvStatus, "已确认")
            holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_blue))
        }else{
            holder.setText(R.id.tvStatus, "")
        }

        // A readStatus of "0" shows the ivReadStatus icon. Any other value, including null, hides
        // it.
        if(item.readStatus == "0"){
            holder.setGone(R.id.ivReadStatus, false)
        }else{
            holder.setGone(R.id.ivReadStatus, true)
        }

    }

    /**
     * The library calls this overload for partial updates carrying a payload. Only the first
     * payload is compared, and any other payload changes nothing in the row.
     */
    override fun convert(holder: BaseViewHolder, item: AnnBean, payloads: List<Any>) {
        if(payloads.isNotEmpty()){
            if(payloads[0] == "refresh_ann_unread"){
                if(item.readStatus == "0"){
                    holder.setGone(R.id.ivReadStatus, false)
                }else{
                    holder.setGone(R.id.ivReadStatus, true)
                }
            }
        }

    }
}
