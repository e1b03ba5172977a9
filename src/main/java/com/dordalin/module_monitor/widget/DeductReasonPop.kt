/*
 * Bottom sheet that lists deduction reasons. onCreate sets up a vertical list with an empty
 * adapter and then adds every bean from list. The sheet height is 90% of the app screen height.
 */
package com.dordalin.module_monitor.widget

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.DeductReasonAdapter
import com.dordalin.module_monitor.bean.DeductReasonBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

/**
 * 扣款原因
 * */
@SuppressLint("ViewConstructor")
class DeductReasonPop(context: Context, val list: ArrayList<DeductReasonBean>) : BaseBottomPopView(context)  {
    private var mAdapter: DeductReasonAdapter? = null

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_pop_deduct_reason
    }

    override fun getPopupHeight(): Int {
        // For example, a 2000 px screen height gives a 1800 px popup.
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    override fun onCreate() {
        findViewById<RecyclerView>(R.id.recyclerView)?.let {rv->
            rv.layoutManager = LinearLayoutManager(rv.context)
            mAdapter = DeductReasonAdapter(mutableListOf())
            rv.adapter = mAdapter
        }
        // If the RecyclerView is not found, mAdapter stays null and no data is added.
        mAdapter?.addData(list)
    }
}
