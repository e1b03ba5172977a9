/*
 * Binds each settlement row: text fields, a yes/no radio group that writes to item.endType, a
 * checkbox that writes to item.isChoose, and a nested file list parsed from the JSON in
 * item.fileList. The user's choices are written straight into the beans, so the adapter's data
 * list itself holds them for the caller to read back. Taps on image, document or video files go
 * out through OnToFileDetailsListener. Any other file type shows a toast. Before restoring each
 * widget's state, its listener is detached so that recycled views don't write one row's state into
 * another.
 */
package com.dordalin.module_monitor.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.R.id
import com.dordalin.module_monitor.bean.SettlementListBean
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils

class SettlementAdapter(data: MutableList<SettlementListBean>) :
    BaseQuickAdapter<SettlementListBean, BaseViewHolder>(R.layout.main_item_settlement, data) {

    /**
     * Set through setOnToFileDetailsListener; while null, taps on supported files do nothing.
     */
    var l: OnToFileDetailsListener? = null

    override fun convert(holder: BaseViewHolder, item: SettlementListBean) {
        holder.setText(id.tvTaskCode, item.taskCode)
            .setText(id.tvTaskName, item.taskName)
            .setText(id.tvExecContent, item.execContent)
            .setText(id.tvTaskResponsibleName, item.taskResponsibleName)
            .setText(id.tvExecTime, item.execTime)
            .setText(id.tvContractName, item.contractName ?: "--")
        val rgEndType = holder.getView<RadioGroup>(id.rgEndType)
        // Detach first: a recycled view still carries the previous item's listener, and the
        // check() calls below would fire it and overwrite that item's endType.
        rgEndType.setOnCheckedChangeListener(null)
        // "1" checks rbYes, "0" checks rbNo, and any other value, null included, leaves neither
        // checked.
        when (item.endType) {
            "1" -> {
                rgEndType.check(id.rbYes)
            }
            "0" -> {
                rgEndType.check(id.rbNo)
            }
            else -> {
                rgEndType.clearCheck()
            }
        }
        // Only the two buttons are mapped, so the -1 from clearCheck leaves endType unchanged.
        rgEndType.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                id.rbYes -> {
                    item.endType = "1"
                }
                id.rbNo -> {
                    item.endType = "0"
                }
            }
        }
        val cbChoose = holder.getView<CheckBox>(id.cbChoose)
        // Same detach-then-restore order as the radio group, so setting isChecked doesn't write
        // into the previous item.
        cbChoose.setOnCheckedChangeListener(null)
        cbChoose.isChecked = item.isChoose
        cbChoose.setOnCheckedChangeListener { _, isChecked ->
            item.isChoose = isChecked
        }
        val rvFiles = holder.getView<RecyclerView>(id.rvFiles)
        // A null fileList is passed as empty text; the null-or-empty check below then hides the
        // file list.
        val list = GsonUtils.fromJson<List<ServerFileBean>?>(
            item.fileList ?: "",
            GsonUtils.getListType(ServerFileBean::class.java)
        )
        if (list != null && list.isNotEmpty()) {
            rvFiles.visibility = View.VISIBLE
            // A fresh FileAdapter is built on every bind, so rows never share file data.
            val ftAdapter = FileAdapter(mutableListOf())
            ftAdapter.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as ServerFileBean
                // Images, documents and videos all go to toDetails; each is checked in turn, and
                // only a file matching none of them gets the toast.
                if (FileUtils.isImage(bean.url)) {
                    l?.toDetails(bean)
                } else {
                    if (FileUtils.isDocFile(bean.url)) {
                        l?.toDetails(bean)
                    } else {
                        if (FileUtils.isVideo(bean.url)) {
                            l?.toDetails(bean)
                        } else {
                            "暂不支持打开此类型的文件".toastTipMiddle()
                        }
                    }
                }
            }
            rvFiles.layoutManager = LinearLayoutManager(rvFiles.context)
            rvFiles.adapter = ftAdapter
            ftAdapter.addData(list)
        } else {
            rvFiles.visibility = View.GONE
        }
    }

    fun setOnToFileDetailsListener(l: OnToFileDetailsListener) {
        this.l = l
    }

    interface OnToFileDetailsListener {
        fun toDetails(bean: ServerFileBean)
    }
}
