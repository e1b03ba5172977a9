/*
 * Binds one detail row per CheckBillDetailsBean: it fills the text fields, turns the check result
 * code into a label and lists the item's attached files in a nested list. The files arrive as a
 * JSON string in resultFile, which is parsed again on every bind. Taps on a file go to the
 * OnClickOpenFileListener passed in. Taps on tvCheckBill and tvConfigChecker go to the host's
 * child click listener.
 */
package com.dordalin.module_monitor.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.CheckBillDetailsBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_utils.util.GsonUtils

/**
 * describe 复查单详情编辑列表适配器
 */
class CheckBillDetailsEditAdapter(
    data:MutableList<CheckBillDetailsBean>,
    val l: OnClickOpenFileListener):
    BaseQuickAdapter<CheckBillDetailsBean, BaseViewHolder>(R.layout.u_item_check_bill_details_edit, data) {

    init {
        addChildClickViewIds(R.id.tvCheckBill, R.id.tvConfigChecker)
    }

    /**
     * The host screen implements this to open a file tapped in any row's nested file list.
     */
    interface OnClickOpenFileListener{
        fun onClickOpenFile(serverFileBean: ServerFileBean)
    }

    /**
     * Null text fields show "--". checkResult codes 1 to 4 map to fixed labels, and any other
     * value, null included, shows "--".
     */
    override fun convert(holder: BaseViewHolder, item: CheckBillDetailsBean) {
        holder.setText(R.id.tvProcessName, item.processName)
            .setText(R.id.tvItemName, item.itemName)
            .setText(R.id.tvCheckPrepare, item.checkPrepare)
            .setText(R.id.tvAcceptStandard, item.acceptStandard)
            .setText(R.id.tvResultValue, item.resultValue?:"--")
            .setText(R.id.tvCheckUserName, item.checkUserName?:"--")
            .setText(R.id.tvSecondUserName, item.secondUserNames?:"--")
            .setText(R.id.tvResultDate, item.resultDate?:"--")
            .setText(R.id.tvResultRemark, item.resultRemark?:"--")
            .setText(R.id.tvCheckResult, when (item.checkResult) {
                "1" -> "通过"
                "2" -> "不通过"
                "3" -> "让步接收"
                "4" -> "不涉及"
                else -> "--"
            })
        //服务器文件展示
        val serverFileList: List<ServerFileBean>? = GsonUtils.fromJson(item.resultFile
            ?: "[]",
            GsonUtils.getListType(ServerFileBean::class.java))
        // A null resultFile is parsed as "[]", so both a null value and an empty list hide the
        // file block.
        if (serverFileList.isNullOrEmpty()) {
            holder.setGone(R.id.llFile, true)
        }else{
            holder.setGone(R.id.llFile, false)
            val rvResultFile = holder.getView<RecyclerView>(R.id.rvResultFile)
            val resultFileList = mutableListOf<ServerFileBean>()
            // A new FileAdapter and layout manager are made on every bind, so the nested list
            // never keeps files from a recycled row.
            val resultFileAdapter = FileAdapter(resultFileList).apply {
                setOnItemClickListener { adapter, _, position ->
                    val fileBean = adapter.data[position] as ServerFileBean
                    l.onClickOpenFile(fileBean)
                }
            }
            // The layout manager's context is ActivityManager's top activity, not the row's own
            // view.
            val context = ActivityManager.getInstance().topActivity as Context
            rvResultFile.layoutManager = LinearLayoutManager(context)
            rvResultFile.adapter = resultFileAdapter
            resultFileAdapter.data.clear()
            resultFileAdapter.addData(serverFileList)
        }
    }

}
