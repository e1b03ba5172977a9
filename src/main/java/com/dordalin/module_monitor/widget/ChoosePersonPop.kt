/*
 * Shows a bottom popup, 90% of the app screen height, that lists the given departments through a
 * ScoreNodeSectionAdapter. The adapter passes selections to the listener l.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.pnode.ScoreNodeSectionAdapter
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView
import java.util.ArrayList

class ChoosePersonPop(context: Context,val list:ArrayList<DeptBean>,val l : ScoreNodeSectionAdapter.OnChoosePersonListener) : BaseBottomPopView(context){
    override fun getImplLayoutId(): Int {
        return R.layout.bottom_choose_person_pop_layout
    }

    override fun getPopupHeight(): Int {
        return ( ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    override fun onCreate() {
        // If the layout has no recycler view, the safe call skips setup and the popup shows an
        // empty list.
        findViewById<RecyclerView>(R.id.recycler)?.apply {
            layoutManager = LinearLayoutManager(this.context)
            // A new adapter is built on each onCreate, and its data is cleared before list is
            // added, so the rows come only from this popup's list.
            val adapter = ScoreNodeSectionAdapter(l)
            this.adapter = adapter
            adapter.data.clear()
            adapter.addData(list)
        }
    }


}
