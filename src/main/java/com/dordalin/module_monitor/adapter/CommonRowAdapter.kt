/*
 * Shows each string of a plain list in one text view, one row per string.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.drarerix.lib_utils.util.StringUtils

class CommonRowAdapter(data:MutableList<String>):
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.main_item_param_hor, data){

    /**
     * An empty string is shown as "--", so the row never looks blank.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        if (StringUtils.isEmpty(item)) {
            holder.setText(R.id.tvParamText, "--")
        }else{
            holder.setText(R.id.tvParamText, item)
        }
    }

}
