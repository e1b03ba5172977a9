/*
 * Fills each list row from the u_item_update_log layout with one UpdateLogBean, copying its
 * version, time and log text into three text views.
 */
package com.dordalin.app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.app.R
import com.dordalin.app.bean.UpdateLogBean

class UpdateLogAdapter(data : MutableList<UpdateLogBean> ): BaseQuickAdapter<UpdateLogBean, BaseViewHolder>(R.layout.u_item_update_log, data){
    /**
     * Called for each visible row as it is bound; the chained setText calls all target the same
     * holder.
     */
    override fun convert(holder: BaseViewHolder, item: UpdateLogBean) {
        holder.setText(R.id.tvUpdateVersion, item.updateVersion)
            .setText(R.id.tvUpdateTime, item.updateTime)
            .setText(R.id.tvUpdateLog, item.updateLog)


    }
}
