/*
 * Offers a list of PerDeptBean items in a bottom popup 90% of the screen tall. Tapping one passes
 * it to the OnChoosePerDeptCallback and closes the popup.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.PerDeptAdapter
import com.dordalin.module_monitor.bean.PerDeptBean
import com.dordalin.module_monitor.listener.OnChoosePerDeptCallback
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class PerDeptBottomPop constructor(context: Context,
                                   val list:ArrayList<PerDeptBean>,
                                   val perYear: String,
                                   val perQuarter: String,
                                   val l: OnChoosePerDeptCallback) : BaseBottomPopView(context) {
    override fun getImplLayoutId(): Int = R.layout.bottom_per_dept_bottom_pop

    override fun getPopupHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    private var mAdapter: PerDeptAdapter? = null
    override fun onCreate() {
            findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                this.layoutManager = LinearLayoutManager(this.context)
                mAdapter = PerDeptAdapter(arrayListOf())
                // The callback runs before dismiss, so the caller gets the choice while the popup
                // is still open.
                mAdapter?.setOnItemClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as PerDeptBean
                    l.onChoose(bean)
                    dismiss()
                }
                this.adapter = mAdapter
            }
            // Rows are added after the adapter is attached, and an empty list leaves the popup
            // with nothing to choose.
            mAdapter?.addData(list)
    }
}
