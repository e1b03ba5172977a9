/*
 * Fills each cell from an OperationBean. The badge text is always set, but setGone hides it for 0
 * or less. For example, redNumber 3 shows "3", and 0 or -1 shows no badge.
 */
package com.dordalin.module_library.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.R
import com.dordalin.module_library.bean.OperationBean

/** Grid of entries (icon and name), each with a red badge showing its count when above 0. */
class OperationAdapter(data: MutableList<OperationBean>) :
    BaseQuickAdapter<OperationBean, BaseViewHolder>(R.layout.library_item_operation, data) {

    override fun convert(holder: BaseViewHolder, item: OperationBean) {
        holder.setImageResource(R.id.ivIcon, item.iconResID)
            .setText(R.id.tvName, item.name)
            .setText(R.id.tvRedNumber, item.redNumber.toString())
            .setGone(R.id.tvRedNumber, item.redNumber <= 0)
    }
}
