/*
 * Binds inspection-detail rows from CheckBillDetailsBean, showing text fields with "--" for nulls
 * and two optional file lists parsed from JSON strings. Each file list gets its own nested
 * RecyclerView with a fresh FileAdapter created on every bind. A tap on a file is forwarded to the
 * listener passed to the constructor. The parse-then-show-or-hide steps run for checkFile and
 * resultFile independently, so either section can be hidden while the other is shown.
 */
package com.dordalin.module_monitor.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.CheckBillDetailsBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.drarerix.lib_utils.util.GsonUtils

class CheckBillDetailsAdapter(
    data: MutableList<CheckBillDetailsBean>,
    val l: ExtendBillRecordDetailsAdapter.OnClickFileListener
) :
    BaseQuickAdapter<CheckBillDetailsBean, BaseViewHolder>(
        R.layout.u_item_check_bill_details, data
    ) {
    override fun convert(holder: BaseViewHolder, item: CheckBillDetailsBean) {
        // processName, itemName and acceptStandard are set as given, while the remaining text
        // fields fall back to "--" when null.
        holder.setText(R.id.tvProcessName, item.processName)
            .setText(R.id.tvItemName, item.itemName)
            .setText(R.id.tvAcceptStandard, item.acceptStandard)
            .setText(R.id.tvResultValue, item.resultValue ?: "--")
            .setText(R.id.tvCheckUserName, item.checkUserName ?: "--")
            .setText(R.id.tvSecondUserName, item.secondUserNames ?: "--")
            .setText(R.id.tvCheckPrepare, item.checkPrepare ?: "--")
            .setText(R.id.tvResultRemark, item.resultRemark ?: "--")
            .setText(R.id.tvResultDate, item.resultDate ?: "--")
            .setText(
                R.id.tvCheckResult, if (item.checkResult == "1") {
                    "通过"
                } else if (item.checkResult == "2") {
                    "不通过"
                } else if (item.checkResult == "3") {
                    "让步接收"
                } else if (item.checkResult == "4") {
                    "不涉及"
                } else {
                    "--"
                }
            )

        // A null checkFile is parsed as an empty JSON array, which gives an empty list and hides
        // the section.
        val checkFileList = GsonUtils.fromJson<MutableList<ServerFileBean>>(
            item.checkFile ?: "[]",
            GsonUtils.getListType(ServerFileBean::class.java)
        )
        // Comparing with == true makes a null parse result take the hide branch, just like an
        // empty list.
        if (checkFileList?.isNotEmpty() == true) {
            holder.setGone(R.id.llCheckFile, false)
            val rvSelectFileList = holder.getView<RecyclerView>(R.id.rvCheckFile)
            // A new adapter on each bind replaces any adapter a recycled holder left on this
            // RecyclerView, so files from a previously shown item do not remain.
            val fileAdapter = FileAdapter(mutableListOf())
            fileAdapter.setOnItemClickListener { adapter, view, position ->
                val fileBean: ServerFileBean = adapter.data[position] as ServerFileBean
                l.onClickFile(fileBean)
            }
            rvSelectFileList.layoutManager = LinearLayoutManager(rvSelectFileList.context)
            rvSelectFileList.adapter = fileAdapter
            fileAdapter.data.clear()
            fileAdapter.addData(checkFileList)
        } else {
            holder.also {
                // Gone rather than invisible, so an item without check files takes up no space.
                it.setGone(R.id.llCheckFile, true)
            }
        }
        // The same steps as above, applied to the result files with their own container and
        // RecyclerView IDs.
        val resultFileList = GsonUtils.fromJson<MutableList<ServerFileBean>>(
            item.resultFile ?: "[]",
            GsonUtils.getListType(ServerFileBean::class.java)
        )
        if (resultFileList?.isNotEmpty() == true) {
            holder.setGone(R.id.llResultFile, false)
            val rvSelectFileList = holder.getView<RecyclerView>(R.id.rvResultFile)
            val fileAdapter = FileAdapter(mutableListOf())
            fileAdapter.setOnItemClickListener { adapter, view, position ->
                val fileBean: ServerFileBean = adapter.data[position] as ServerFileBean
                l.onClickFile(fileBean)
            }
            rvSelectFileList.layoutManager = LinearLayoutManager(rvSelectFileList.context)
            rvSelectFileList.adapter = fileAdapter
            fileAdapter.data.clear()
            fileAdapter.addData(resultFileList)
        } else {
            holder.also {
                it.setGone(R.id.llResultFile, true)
            }
        }
    }
}
