/*
 * Binds home page entries, each an icon and a title, with a badge that shows the number of pending
 * approvals.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.ButtonItemBean

class HomeAdapter(data: MutableList<ButtonItemBean>) : BaseQuickAdapter<ButtonItemBean, BaseViewHolder>(R.layout.main_item_home_page_asset, data) {
    override fun convert(holder: BaseViewHolder, item: ButtonItemBean) {
        holder.setImageResource(R.id.ivHomeItem, item.imageResID)
                .setText(R.id.tvHomeItem, item.jumpTypeStr)
        //审批角标
        if (item.approveItemCount <= 0) {
            // A count of zero or below removes the badge from the layout; a count of 3 shows the
            // badge with "3".
            holder.setGone(R.id.tvApproveNumber, true)
        } else {
            holder.setGone(R.id.tvApproveNumber, false)
                    .setText(R.id.tvApproveNumber, item.approveItemCount.toString())
        }
    }
}
