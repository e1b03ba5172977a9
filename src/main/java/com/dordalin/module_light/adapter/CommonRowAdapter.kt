/*
 * Binds each string of the list into one horizontal parameter row, with a placeholder where the
 * string is empty.
 */
package com.dordalin.module_light.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_light.R
import com.drarerix.lib_utils.util.StringUtils

class CommonRowAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.main_item_param_hor, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // An empty item shows "--" so that its cell is never left blank.
        if (StringUtils.isEmpty(item)) {
            holder.setText(R.id.tvParamText, "--")
        } else {
            holder.setText(R.id.tvParamText, item)
        }
    }
}
