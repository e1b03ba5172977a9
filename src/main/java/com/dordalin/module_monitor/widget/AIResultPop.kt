/*
 * Bottom popup that lists the AiCheckBean results given at construction, sized to 90% of the app
 * screen height.
 */
package com.dordalin.module_monitor.widget

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.AIResultAdapter
import com.dordalin.module_monitor.bean.AiCheckBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class AIResultPop(context: Context, val list: ArrayList<AiCheckBean>) : BaseBottomPopView(context) {

    private var mAdapter: AIResultAdapter? = null


    override fun getImplLayoutId(): Int {
        return R.layout.bottom_pop_ai_result
    }

    override fun getPopupHeight(): Int {
        // For example, an app screen height of 2000 pixels gives 1800, and toInt drops any
        // fraction.
        return (0.9 * ScreenUtils.getAppScreenHeight()).toInt()
    }


    override fun onCreate() {
        findViewById<RecyclerView>(R.id.recyclerView)?.let { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context)
            mAdapter = AIResultAdapter(ArrayList())
            rv.adapter = mAdapter
        }

        // If the layout has no recyclerView, mAdapter stays null and these calls do nothing, so no
        // results are shown.
        mAdapter?.data?.clear()
        mAdapter?.addData(list)
    }
}
