/*
 * Bottom sheet at 80% of the app screen height that lists an order's watch records. onCreate
 * attaches an empty OrderWatchRecordAdapter to the RecyclerView, then adds
 * orderBean.orderWatchRecordList. A null list is shown as an empty one.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.OrderWatchRecordAdapter
import com.dordalin.module_monitor.bean.OrderBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class OrderWatchRecordPop(
    context: Context,
    val orderBean: OrderBean
) : BaseBottomPopView(context){
    override fun getImplLayoutId(): Int {
        return R.layout.bottom_pop_order_watch_record
    }

    override fun getPopupHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.8).toInt()
    }

    override fun onCreate() {
        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context)
            mAdapter = OrderWatchRecordAdapter(arrayListOf())
            adapter = mAdapter
        }

        // mAdapter is set only if the RecyclerView was found. If it was not, mAdapter stays null
        // and no records are added.
        mAdapter?.apply {
            addData(orderBean.orderWatchRecordList ?: arrayListOf())
        }
    }

    private var mAdapter: OrderWatchRecordAdapter? = null
}
