/*
 * Binds wells and stations to rows that show a name, a type label and a selected mark.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.CommonWellBean

class WellAdapter(data: MutableList<CommonWellBean>) : BaseQuickAdapter<CommonWellBean, BaseViewHolder>(
    R.layout.main_item_well,
    data
) {

    private var isSearchPage = false

    fun setIsSearchPage(isSearchPage: Boolean) {
        this.isSearchPage = isSearchPage
    }


    override fun convert(holder: BaseViewHolder, item: CommonWellBean) {
        holder.setText(R.id.tvWellName, item.name)
        // Type "3" is labelled as a station, and any other type, including null, is labelled as a
        // well.
        if(item.type== "3"){
            holder.setText(R.id.tvWellType, "场站")
        }else{
            holder.setText(R.id.tvWellType, "井")
        }
        // On the search page the mark stays hidden whatever isChoosed holds. Elsewhere it shows
        // only for chosen items.
        if (isSearchPage){
            holder.setGone(R.id.ivChoosed, true)
        }else{
            holder.setGone(R.id.ivChoosed, !item.isChoosed)
        }
    }
}
