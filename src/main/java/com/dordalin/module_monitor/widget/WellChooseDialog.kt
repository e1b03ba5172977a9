/*
 * Shows a bottom sheet that lists wells from the shared MonitorConstants.allWellList and marks as
 * chosen each entry whose subID equals wellID. initEvents builds the adapter, sets the chosen
 * flags on the shared list and fills the adapter, taking only type "4" entries when
 * isOnlyChooseWell is set. Tapping a row closes the sheet, moves the chosen flag to that row and
 * passes a new WellBean to the callback. setWellID can change the mark later.
 */
package com.dordalin.module_monitor.widget

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.WellAdapter
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.listener.BottomDialogOperationCallback
import com.drarerix.lib_base.base.BaseBottomSheetDialogFragment
import com.drarerix.lib_utils.util.ScreenUtils

/**
 * 油井选择
 */
class WellChooseDialog(
    // 存一个 当前选择的油井的ID ， 用于最开始弹出来时候 设置已经选择的井
    private var wellID: String
    ,private var isOnlyChooseWell:Boolean = false //是否只选择油井
     ,private var operationCallback: BottomDialogOperationCallback? = null) : BaseBottomSheetDialogFragment() {

    /**
     * Before initEvents mAdapter is null, so only the field changes, and initEvents applies it;
     * after that, every adapter row is marked again and the list is redrawn.
     */
    fun setWellID(wellID: String) {
        this.wellID = wellID
        mAdapter?.apply {
            this.data?.let { list ->
                list.forEach {
                    // Every row whose subID matches is marked, so no row is marked when nothing
                    // matches.
                    it.choosed = it.subID == wellID
                }
                notifyDataSetChanged()
            }
        }
    }

    private var mAdapter:WellAdapter? = null
    override fun initEvents() {
        val ivDismissDialog = requireView().findViewById<ImageView>(R.id.ivDismissDialog)
        ivDismissDialog?.setOnClickListener {
            dismiss()
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            mAdapter = WellAdapter(ArrayList())
            // The sheet is dismissed first; the flags are still updated and the callback still
            // gets the row, and with no callback nothing is reported.
            mAdapter!!.setOnItemClickListener { adapter, view, position ->
                dismiss()
                val item = adapter.data[position] as CommonWellBean
                mAdapter!!.data.forEach {
                    it.choosed = it.subID == item.subID
                }
                mAdapter!!.notifyDataSetChanged()
                // The result is a new WellBean whose id is the row's subID, not a row taken from
                // the list.
                operationCallback?.onClickPositiveBtn(WellBean().apply {
                    this.id = item.subID
                    this.name = item.name
                    this.type = item.type
                    this.pid = item.pid
                })
            }
            adapter = mAdapter
        }

        //绑定数据
        MonitorConstants.allWellList.forEach {
            it.choosed = it.subID == wellID
        }

        // 获取油井列表数据
        // 根据是否只用选油井 分别处理
        if(isOnlyChooseWell) { // 只用选择油井时候
            // The filter keeps only the type "4" entries; when none exist, the list is empty.
            mAdapter?.addData(MonitorConstants.allWellList.filter {
                it.type == "4"
            }) // 油井 type 是 4
        } else {
            mAdapter?.addData(MonitorConstants.allWellList)
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.main_well_station_choose_dialog_layout
    }

    override fun getDialogHeight(): Int {
        // A screen height of 2000 gives 1600.
        return (ScreenUtils.getAppScreenHeight() * 0.8).toInt()
    }


}
