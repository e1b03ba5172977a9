/*
 * Bottom popup that shows the given PartBean list in a RecyclerView. Its height is capped at half
 * the screen.
 */
package com.dordalin.module_asset.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.PartAdapter
import com.dordalin.module_asset.bean.PartBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class PartsBottomDialog(context: Context, val list: ArrayList<PartBean>) : BaseBottomPopView(context) {

    private var mAdapter: PartAdapter? = null

    override fun getImplLayoutId(): Int {
        return R.layout.main_parts_bottom_dialog_layout
    }

    /**
     * Caps the height at half the app screen, e.g. 960 px on a 1920 px screen. Shorter lists can
     * be smaller.
     */
    override fun getMaxHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.5).toInt()
    }

    override fun onCreate() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.let {
            // The adapter starts empty and gets list only after it is attached.
            mAdapter = PartAdapter(ArrayList())
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mAdapter
        }
        // If the RecyclerView is not found, mAdapter is null and the list is not shown.
        mAdapter?.addData(list)
    }

}
