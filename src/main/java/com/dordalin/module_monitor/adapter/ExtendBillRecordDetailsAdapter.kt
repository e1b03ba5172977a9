/*
 * Renders check records as list rows. Each row shows the process, item, standard, result and
 * checker text, plus a result label chosen from a code. It also shows two nested file lists parsed
 * from JSON strings. A new FileAdapter is built for each non-empty file list, and taps on its rows
 * are forwarded to the OnClickFileListener passed in, so the hosting screen decides what opening a
 * file does.
 */
package com.dordalin.module_monitor.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.CheckRecordBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.drarerix.lib_utils.util.GsonUtils

class ExtendBillRecordDetailsAdapter(data: MutableList<CheckRecordBean>, val l: OnClickFileListener) :
    BaseQuickAdapter<CheckRecordBean, BaseViewHolder>(R.layout.u_item_extend_bill_record_details, data) {

    init {
        // Registers the details link for child clicks, so taps on it are reported through the
        // adapter's child click callback rather than as row clicks.
        addChildClickViewIds(R.id.tvToDetails)
    }

    override fun convert(holder: BaseViewHolder, item: CheckRecordBean) {
        holder.setText(R.id.tvProcessName, item.processName)
            .setText(R.id.tvItemName, item.itemName)
            .setText(R.id.tvCheckPrepare, item.checkPrepare)
            .setText(R.id.tvAcceptStandard, item.acceptStandard)
            .setText(R.id.tvResultValue, item.resultValue)
            .setText(R.id.tvResultRemark, item.resultRemark)
            .setText(R.id.tvCheckUserName, item.checkUserName)
            .setText(R.id.tvResultDate, item.resultDate)
        // Maps checkResult codes 1, 2 and 3 to labels. Any other value clears tvCheckResult.
        if (item.checkResult == "1") {
            holder.setText(R.id.tvCheckResult, "通过")
        } else if (item.checkResult == "2") {
            holder.setText(R.id.tvCheckResult, "不通过")
        } else if (item.checkResult == "3") {
            holder.setText(R.id.tvCheckResult, "让步接收")
        } else {
            holder.setText(R.id.tvCheckResult, "")
        }

        val checkFile: String? = item.checkFile
        // A null checkFile is parsed as an empty JSON array, which hides the section;
        // isNullOrEmpty below also covers a null parse result.
        val checkFileBeans = GsonUtils.fromJson<List<ServerFileBean>>(
            checkFile ?: "[]", GsonUtils.getListType(ServerFileBean::class.java)
        )
        if (checkFileBeans.isNullOrEmpty()) {
            holder.setGone(R.id.llCheckFile, true)
        } else {
            holder.setGone(R.id.llCheckFile, false)
            val rv: RecyclerView = holder.getView(R.id.rvCheckFile)
            // A new adapter and layout manager are created on every bind, so a recycled row never
            // keeps the previous record's files. The click handler looks up the tapped bean by
            // position in that adapter's own data.
            val adapter = FileAdapter(mutableListOf())
            adapter.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as ServerFileBean
                l.onClickFile(bean)
            }
            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.adapter = adapter
            adapter.data.clear()
            adapter.addData(checkFileBeans)
        }
        val resultFile: String? = item.resultFile
        // Same parse, hide and fill steps as for the check files, applied to resultFile with its
        // own section and list.
        val resultFileBeans = GsonUtils.fromJson<List<ServerFileBean>>(
            resultFile ?: "[]", GsonUtils.getListType(ServerFileBean::class.java)
        )
        if (resultFileBeans.isNullOrEmpty()) {
            holder.setGone(R.id.llResultFile, true)
        } else {
            holder.setGone(R.id.llResultFile, false)
            val rv: RecyclerView = holder.getView(R.id.rvResultFile)
            val adapter = FileAdapter(mutableListOf())
            adapter.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as ServerFileBean
                l.onClickFile(bean)
            }
            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.adapter = adapter
            adapter.data.clear()
            adapter.addData(resultFileBeans)
        }
    }

    /**
     * Supplied by the owner to receive the ServerFileBean of a tapped row in either nested file
     * list.
     */
    interface OnClickFileListener{
        fun onClickFile(fileBean: ServerFileBean)
    }
}
