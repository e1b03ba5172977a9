/*
 * Binds man-hour records to editable rows whose text fields write straight back into each
 * ManHourRecordBean, so the list's data holds the latest input. The delete icon removes its own
 * row, while task taps go to the host's child-click listener. A partial rebind with the payload
 * "update_task_name_and_task_content" refreshes only the task name and content.
 */
package com.dordalin.module_monitor.adapter

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ManHourRecordBean

/** Clock-in man-hour rows: project, task (tvProTaskName, a child click), days and content; rows that may be deleted show ivDelete. */
class ClockManHourFillAdapter(context: Context, data: MutableList<ManHourRecordBean>) :
    BaseQuickAdapter<ManHourRecordBean, BaseViewHolder>(R.layout.u_item_clock_man_hour_fill, data) {

    init {
        addChildClickViewIds(R.id.tvProTaskName)
    }

    override fun convert(holder: BaseViewHolder, item: ManHourRecordBean) {
        holder.setText(R.id.tvProName, item.proName ?: "").setGone(R.id.ivDelete, !item.isCanDelete)
        holder.getView<View>(R.id.ivDelete).setOnClickListener {
            // Looks the item up again at click time, so a row that has moved still deletes itself;
            // a negative position means the item is gone, and nothing happens.
            getItemPosition(item).takeIf { it >= 0 }?.let { removeAt(it) }
        }
        bindEdit(holder.getView(R.id.etWorkDay), item.workDay) { item.workDay = it }
        bindTask(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: ManHourRecordBean, payloads: List<Any>) {
        // Any other payload leaves the row untouched, because the full convert isn't called here.
        if (payloads.contains("update_task_name_and_task_content")) bindTask(holder, item)
    }

    private fun bindTask(holder: BaseViewHolder, item: ManHourRecordBean) {
        holder.setText(R.id.tvProTaskName, item.taskName.ifEmpty { "请选择任务" })
        bindEdit(holder.getView(R.id.etContent), item.content ?: "") { item.content = it }
    }

    /** Shows value and writes edits back; the watcher of a reused row is swapped, not stacked. */
    private fun bindEdit(et: EditText, value: String, save: (String) -> Unit) {
        (et.tag as? android.text.TextWatcher)?.let { et.removeTextChangedListener(it) }
        // Set while no watcher is attached, so showing this value can't write into the item the
        // recycled view was bound to before.
        et.setText(value)
        et.tag = et.doAfterTextChanged { save(it?.toString()?.trim() ?: "") }
    }
}
