/*
 * Shows the given ManHourConfirmRecordBean records as a vertical list inside a bottom popup.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ManHourConfirmRecordAdapter
import com.dordalin.module_monitor.bean.ManHourConfirmRecordBean
import com.drarerix.lib_xpopup.base.BaseBottomPopView

/**
 * Bottom popup that lists the records passed in.
 */
class ManHourConfirmBottomPop(
    val mContext: Context,
    val records: ArrayList<ManHourConfirmRecordBean>) : BaseBottomPopView(mContext) {


    private var mAdapter: ManHourConfirmRecordAdapter? = null

    override fun getImplLayoutId(): Int {
        return R.layout.man_hour_bottom_confirm_pop_layout
    }

    override fun onCreate() {
        // If the layout has no recycler view, the adapter is never created and the records are not
        // shown.
        findViewById<RecyclerView>(R.id.recycler)?.let {
            it.layoutManager = LinearLayoutManager(mContext)
            // The adapter starts with an empty list and receives the records through addData after
            // it is attached.
            mAdapter = ManHourConfirmRecordAdapter(ArrayList())
            it.adapter = mAdapter
            mAdapter?.addData(records)
        }
    }

}
