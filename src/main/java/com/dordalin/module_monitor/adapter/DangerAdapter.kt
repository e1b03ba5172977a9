/*
 * Fills one list row per DangerBean, turning its status and level codes into fixed Chinese labels
 * and hiding the remark block when there is no remark.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.DangerBean
import com.drarerix.lib_utils.util.StringUtils

class DangerAdapter (data:MutableList<DangerBean>): BaseQuickAdapter<DangerBean, BaseViewHolder>(R.layout.main_item_pro_danger,data){
    override fun convert(holder: BaseViewHolder, item: DangerBean) {
        // Status "1" reads as resolved (已解决) and any other value, null included, as unresolved.
        // Level "0" is ordinary, "1" urgent, and anything else falls through to severe, so an
        // unknown level code shows as severe. llRemark is hidden whenever StringUtils.isEmpty
        // reports the remark empty.
        holder.setText(R.id.tvName,item.name)
            .setText(R.id.tvContent,item.content)
            .setText(R.id.tvSolve,item.solve)
            .setText(R.id.tvRemark,item.remark)
            .setText(R.id.tvStatus,
                if (item.status == "1") "已解决" else "未解决")
            .setText(R.id.tvLevel,
                if (item.level =="0") "普通"
                else if (item.level =="1") "紧急"
                else "严重")
            .setGone(R.id.llRemark,StringUtils.isEmpty(item.remark))
    }
}
