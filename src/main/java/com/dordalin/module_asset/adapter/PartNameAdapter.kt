/*
 * Both adapters fill one row layout from PartBean fields. showEdit starts on, and switching it off
 * hides tvDelete. isShowAddPartEdit binds every row again, so the change shows at once.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.PartBean

/** Spare parts taken from stock for a repair; tvDelete (a child click) is shown while editing is on. */
open class OldPartNameAdapter(data: MutableList<PartBean>) :
    BaseQuickAdapter<PartBean, BaseViewHolder>(R.layout.main_item_part, data) {
    private var showEdit = true

    init {
        addChildClickViewIds(R.id.tvDelete)
    }

    fun isShowAddPartEdit(show: Boolean) {
        showEdit = show
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: PartBean) {
        // tvPartsNum shows partsNum, while tvPartNum shows partsUse.
        holder.setText(R.id.tvPartsCode, item.partsCode).setText(R.id.tvPartsName, item.partsName)
            .setText(R.id.tvPartsSize, item.partsSize).setText(R.id.tvPartsUnit, item.partsUnit)
            .setText(R.id.tvPartsNum, item.partsNum).setText(R.id.tvPartNum, item.partsUse)
            .setGone(R.id.tvDelete, !showEdit)
    }
}

/** Parts added by hand (AddPartActivity), shown like the stock parts. */
class NewPartNameAdapter(data: MutableList<PartBean>) : OldPartNameAdapter(data)
