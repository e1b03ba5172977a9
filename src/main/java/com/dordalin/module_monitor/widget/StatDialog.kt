/*
 * Shows a titled bottom popup listing the given well items, capped at 60% of the app screen
 * height. onCreate sets the title and fills a fresh adapter with wellList. showDialog wraps this
 * same instance in an XPopup builder, so a caller constructs the dialog and then calls showDialog.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.StatAdapter
import com.dordalin.module_monitor.bean.CommonWellBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView

/**
 * 总数Dialog
 */
class StatDialog(
    context: Context,
    private val titleName: String,
    private val wellList: ArrayList<CommonWellBean>
) :
    BottomPopupView(context) {
    private var mAdapter: StatAdapter? = null
    override fun getImplLayoutId(): Int {
        return R.layout.main_stat_dialog_layout
    }

    override fun getMaxHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.6).toInt()
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tvTitle)?.text = titleName
        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = LinearLayoutManager(context)
            mAdapter = StatAdapter(ArrayList())
            adapter = mAdapter
            // This runs inside the run block, so the items are added only when the RecyclerView is
            // found.
            mAdapter?.addData(wellList)
        }
    }

    fun showDialog() {
        XPopup.Builder(context).asCustom(this).show()
    }

}
