/*
 * Binds one vehicle usage record per row, copying its fields as text and marking whether it is
 * finished from status.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.CarRecordBean

class CarRecordAdapter(data: MutableList<CarRecordBean>) : BaseQuickAdapter<CarRecordBean, BaseViewHolder>(R.layout.item_car_record, data) {
    override fun convert(holder: BaseViewHolder, item: CarRecordBean) {
        // Only status "1" counts as finished and gets the blue background. Any other value, null
        // included, shows as unfinished on red. A null createTime is shown as an empty string.
        holder.setText(R.id.tvCarNumber, item.carNumber)
                .setText(R.id.tvUseMan, item.useMan)
                .setText(R.id.tvUseWay, item.useWay)
                .setText(R.id.tvCreateTime, item.createTime ?: "")
                .setText(R.id.tvBackTime, item.backTime)
                .setText(R.id.tvUpdateTime, item.updateTime)
                .setText(R.id.tvStatus, if (item.status == "1") "已完成" else "未完成")
                .setBackgroundResource(R.id.tvStatus, if (item.status == "1") R.drawable.main_solid_blue_r_3 else R.drawable.main_solid_red_r_3)
    }
}
