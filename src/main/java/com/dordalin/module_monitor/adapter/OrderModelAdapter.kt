/*
 * Lists order templates, tagging each row with a colored type badge plus the template name, name
 * and text; the issue and request buttons in each row report taps through the child click
 * listener.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderBean
import com.drarerix.lib_utils.util.ColorUtils

class OrderModelAdapter(data: MutableList<OrderBean>) :
    BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.u_item_order_model,data) {
    init {
        addChildClickViewIds(R.id.tvIssueOrder)
        addChildClickViewIds(R.id.tvRequestOrder)
    }

    override fun convert(holder: BaseViewHolder, item: OrderBean) {
        // An insTemType of 0 gets the system-template label on yellow, and every other value, such
        // as 1, gets the user-template label on green. Both branches set text and color, so a
        // recycled row never keeps the old badge.
        if (item.insTemType==0){
            holder.setText(R.id.tvInsTemType,"系统模板")
            holder.setBackgroundColor(R.id.tvInsTemType, ColorUtils.getColor(R.color.color_yellow))
        }else{
            holder.setText(R.id.tvInsTemType,"用户模板")
            holder.setBackgroundColor(R.id.tvInsTemType, ColorUtils.getColor(R.color.color_green))
        }
        holder.setText(R.id.tvInsTemName,"${item.insTemName}")
            .setText(R.id.tvInsName,item.insName)
            .setText(R.id.tvInsText,item.insText)
    }
}
