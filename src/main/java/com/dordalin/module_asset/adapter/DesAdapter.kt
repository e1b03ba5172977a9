/*
 * Binds destination rows whose EditText writes back into the row's DesBean. DesAdapter adds the
 * add button and a read-only switch, which is held in record and applied when rows are bound
 * again.
 */
package com.dordalin.module_asset.adapter

import android.text.TextWatcher
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_library.bean.DesBean

/** Destination rows: the number and an input whose text is kept in the row's DesBean. */
open class DesSubAdapter(data: MutableList<DesBean>) :
    BaseQuickAdapter<DesBean, BaseViewHolder>(R.layout.main_item_des, data) {
    protected var record = false

    override fun convert(holder: BaseViewHolder, item: DesBean) {
        // tvAdd shows only in a DesAdapter whose record flag is off, and a plain DesSubAdapter
        // always hides it.
        holder.setText(R.id.tvDesNum, "目的地${item.num}").setGone(R.id.tvAdd, record || this !is DesAdapter)
        // A recycled row still holds its last item's watcher in the view's tag. That watcher is
        // removed before setText, or this setText and later typing would write into that other
        // DesBean.
        val et = holder.getView<EditText>(R.id.etDesName)
        (et.tag as? TextWatcher)?.let { et.removeTextChangedListener(it) }
        et.setText(item.name)
        et.isEnabled = !record
        // The new watcher goes into the tag so the next bind can remove it.
        et.tag = et.doAfterTextChanged { item.name = it?.toString() ?: "" }
    }
}

/** Destination rows of a car record; tvAdd (a child click) adds a row unless the record is finished. */
class DesAdapter(data: MutableList<DesBean>) : DesSubAdapter(data) {
    init {
        addChildClickViewIds(R.id.tvAdd)
    }

    fun isRecord(isRecord: Boolean) {
        record = isRecord
        notifyDataSetChanged()
    }
}
