/*
 * Fills each row of the part list directly from six PartBean fields, one text view per field. It
 * registers no child click views and shows or hides nothing, so every row has the same layout.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.PartBean

class PartAdapter(data : MutableList<PartBean>) : BaseQuickAdapter<PartBean, BaseViewHolder>(R.layout.main_item_part,data){

    override fun convert(holder: BaseViewHolder, item: PartBean) {
        holder.setText(R.id.tvPartsCode,item.partsCode)
            .setText(R.id.tvPartsName,item.partsName)
            .setText(R.id.tvPartsSize,item.partsSize)
            .setText(R.id.tvPartsUnit,item.partsUnit)
            .setText(R.id.tvPartsNum,item.partsNum)
            .setText(R.id.tvPartNum,item.partNum)
    }
}
