/*
 * Bottom sheet at 90% of screen height for picking a department from a tree. onCreate attaches a
 * ScoreNodeSectionAdapter that holds the OnChooseDeptCallback. packageData then prepares the
 * DeptBean list as nodes, and the result is loaded into the adapter. The choice reaches the caller
 * only through that callback, via the adapter.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.bean.DeptBean
import com.chad.library.adapter.base.entity.node.BaseNode
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.scorenode.ScoreNodeSectionAdapter
import com.dordalin.module_monitor.listener.OnChooseDeptCallback
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class OrgDeptChoosePop(context: Context, val list: ArrayList<DeptBean>, val callBack: OnChooseDeptCallback) : BaseBottomPopView(context){
    override fun getImplLayoutId(): Int {
        return R.layout.bottom_pop_org_dept_choose
    }

    override fun getPopupHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    override fun getPopupWidth(): Int {
        return super.getPopupWidth()
    }
    override fun onCreate() {
        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(this.context)
            mAdapter = ScoreNodeSectionAdapter("4", callBack)
            adapter = mAdapter
        }

        val data = packageData(list)

        // Clearing first leaves the adapter holding exactly the prepared list.
        mAdapter?.data?.clear()
        mAdapter?.addData(data)
    }

    /**
     * Walks down at most four levels. At each node it copies children into childNode (an empty
     * list when children is null) and sets typeSub to the depth, 1 to 4. Only top-level nodes are
     * expanded. The list passed in is changed in place and the same object is returned; nodes
     * deeper than four levels are left untouched.
     */
    private fun packageData(list: ArrayList<DeptBean>): ArrayList<DeptBean> {
        list.forEach {
            if (it.children == null) it.childNode = ArrayList() else it.childNode = it.children!! as ArrayList<BaseNode>
            it.typeSub = 1
            it.isExpanded = true
            // Lower levels are prepared only when the top-level node has children.
            if (!it.childNode.isNullOrEmpty()){
                it.children?.forEach {
                    if (it.children == null) it.childNode = ArrayList() else it.childNode = it.children!! as ArrayList<BaseNode>
                    it.typeSub = 2
                    it.isExpanded = false
                    it.children?.forEach {
                        if (it.children == null) it.childNode = ArrayList() else it.childNode = it.children!! as ArrayList<BaseNode>
                        it.typeSub = 3
                        it.isExpanded = false
                        it.children?.forEach {
                            if (it.children == null) it.childNode = ArrayList() else it.childNode = it.children!! as ArrayList<BaseNode>
                            it.typeSub = 4
                            it.isExpanded = false
                        }
                    }
                }
            }
        }
        return list
    }

    private var mAdapter: ScoreNodeSectionAdapter? = null
}
