/*
 * Binds the handling steps of a quality issue: who handled it and when, an optional remark and
 * next handler, and a nested list of attached files. Taps on a file in any nested list are passed
 * up through the one OnClickFileListener held by this adapter; it stays null until
 * setOnClickFileListener is called, and until then taps do nothing.
 */
package com.dordalin.module_monitor.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.QualityOperationBean
import com.drarerix.lib_utils.util.StringUtils

class QualityOperationAdapter(data: MutableList<QualityOperationBean>) :
    BaseQuickAdapter<QualityOperationBean, BaseViewHolder>(
        R.layout.main_item_quality_operation,
        data
    ) {

    private var onClickFileListener: OnClickFileListener? = null

    override fun convert(holder: BaseViewHolder, item: QualityOperationBean) {
        holder.setText(R.id.tvNowUserName, item.nowUserName)
            .setText(R.id.tvUpdateTime, item.updateTime)
        if (StringUtils.isEmpty(item.remark)) {
            holder.setGone(R.id.llRemark, true)
        } else {
            holder.setGone(R.id.llRemark, false)
                .setText(R.id.tvRemark, item.remark)
        }

        if (StringUtils.isEmpty(item.nextUserName)) {
            holder.setGone(R.id.llNextUserName, true)
        } else {
            holder.setGone(R.id.llNextUserName, false)
                .setText(R.id.tvNextUserName, item.nextUserName)
        }

        val mRecyclerView: RecyclerView = holder.getView(R.id.recycler)
        // A null fileList counts as empty and hides the nested list; otherwise a new FileAdapter
        // with a vertical LinearLayoutManager is built for this row, and the files are added after
        // the adapter is attached.
        if ((item.fileList ?: mutableListOf()).isEmpty()) {
            mRecyclerView.visibility = View.GONE
        } else {
            mRecyclerView.visibility = View.VISIBLE
            val mFileAdapter = FileAdapter(mutableListOf())
            // The tapped item is read from the clicked adapter's data and cast to ServerFileBean
            // before it is handed to the listener.
            mFileAdapter.setOnItemClickListener { adapter, _, position ->
                onClickFileListener?.onClickFile(adapter.data[position] as ServerFileBean)
            }
            mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
            mRecyclerView.adapter = mFileAdapter
            mFileAdapter.addData(item.fileList ?: mutableListOf())
        }
    }

    interface OnClickFileListener {
        fun onClickFile(bean: ServerFileBean)
    }

    fun setOnClickFileListener(onClickFileListener: OnClickFileListener) {
        this.onClickFileListener = onClickFileListener
    }

}
