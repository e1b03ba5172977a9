/*
 * A bottom popup that lists the given wells in a RecyclerView through RTUNodeSectionAdapter. Node
 * clicks go to the supplied listener. The popup height is fixed at two thirds of the screen.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.rtunode.RTUNodeSectionAdapter
import com.dordalin.module_monitor.bean.node.WellBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class RTUWellTreeBottomPop (
    context: Context,
    var wellList : ArrayList<WellBean>,
    var listener : RTUNodeSectionAdapter.OnClickNodeListener
) :BaseBottomPopView(context) {

    /**
     * Integer division runs first: a 1920 px screen gives 1920 / 3 = 640, then 640 * 2 = 1280 px.
     */
    override fun getPopupHeight(): Int = ScreenUtils.getScreenHeight() / 3 * 2

    override fun getImplLayoutId(): Int = R.layout.popup_rtu_well_tree_layout

    private var mAdapter : RTUNodeSectionAdapter ?= null

    override fun onCreate() {
        findViewById<RecyclerView>(R.id.recycler)?.apply {
            layoutManager = LinearLayoutManager(this@RTUWellTreeBottomPop.context)
            // The click listener is attached before the data is added.
            mAdapter = RTUNodeSectionAdapter().apply {
                setOnClickNodeListener(listener)
            }
            adapter = mAdapter
        }

        // Runs after the adapter is attached. If the RecyclerView is missing, mAdapter stays null
        // and no wells are added.
        mAdapter?.addData(wellList)
    }
}
