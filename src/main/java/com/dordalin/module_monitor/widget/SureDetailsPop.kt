/*
 * Shows a bottom popup, 90% of the app screen height, that lists the given fill entries; tapping a
 * row passes that row's FillBean to the listener. onCreate builds the adapter with its click
 * handler, then replaces the adapter's data with the constructor list.
 */
package com.dordalin.module_monitor.widget

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.FillDetailsAdapter
import com.dordalin.module_monitor.bean.FillBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

/**
 * 填报详情Pop
 */
class SureDetailsPop(
    context: Context,
    val list: ArrayList<FillBean>,
    val listener: OnChooseFillDetailsListener
) : BaseBottomPopView(context) {

    private var mAdapter: FillDetailsAdapter? = null

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_pop_sure_details
    }

    /**
     * 点击填报详情项后的回调
     */
    interface OnChooseFillDetailsListener {
        fun onChooseFillDetails(bean: FillBean)
    }

    override fun getPopupHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    override fun onCreate() {
        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = LinearLayoutManager(context)
            mAdapter = FillDetailsAdapter(ArrayList()).apply {
                // The bean is read from the adapter's current data at the tapped position. The
                // popup is not dismissed, so several rows can be reported while it is open.
                setOnItemClickListener { adapter, _, position ->
                    listener.onChooseFillDetails(adapter.data[position] as FillBean)
                }
            }
            adapter = mAdapter
        }
        mAdapter?.data?.clear()
        mAdapter?.addData(list)
    }

}
