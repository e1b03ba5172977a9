/*
 * Bottom sheet, 90% of the screen tall, that shows departments as a nested tree built from a flat
 * list and lets the section adapter handle selection through the callback. onCreate sets up the
 * adapter first and then replaces its data with the result of packageData. packageData links each
 * bean to its children by matching pid to id and marks each bean's depth and expansion state. Only
 * the root beans reach the adapter, and each of them carries its subtree in childNode.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.datasource.ScoreNodeSectionAdapter
import com.dordalin.module_monitor.listener.OnChooseDeptCallback
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class DeptChoosePop(
    context: Context,
    val list: ArrayList<DeptBean>,
    val callBack: OnChooseDeptCallback
) : BaseBottomPopView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.bottom_pop_dept_choose
    }
    override fun getPopupHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    override fun getPopupWidth(): Int {
        return super.getPopupWidth()
    }

    private var mAdapter: ScoreNodeSectionAdapter? = null
    override fun onCreate() {
        val recyclerView :RecyclerView? = findViewById(R.id.recyclerView)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            // The callback is passed only to the adapter, and this popup never calls it itself.
            mAdapter = ScoreNodeSectionAdapter(callBack)
            recyclerView.adapter = mAdapter
        }
        val data = packageData(list)
        // The adapter's existing data is cleared first, so after the add only the freshly built
        // roots remain.
        mAdapter?.data?.clear()
        mAdapter?.addData(data)
    }

    // Builds the department tree (seven levels) from the flat list, starting at the roots with pid "0"
    private fun packageData(l: ArrayList<DeptBean>): ArrayList<DeptBean> {
        // Roots are the beans whose pid is exactly the string "0", and any bean without a chain of
        // parents leading up to a root never appears in the result.
        val roots = arrayListOf<DeptBean>()
        for (root in l) {
            if(root.pid == "0"){
                roots.add(root)
            }
        }

        // For example, A(id 1, pid 0), B(id 2, pid 1) and C(id 3, pid 9) give roots [A]: A gets
        // typeSub 1 and starts expanded, B gets typeSub 2, starts collapsed and sits in
        // A.childNode, and C is dropped.
        for (level1 in roots) {
            level1.typeSub = 1
            // Only the first level starts expanded, and every deeper level is set collapsed.
            level1.isExpanded = true
            val listInfo = arrayListOf<DeptBean>()
            // Each level rescans the whole list to find children, so the cost grows with list size
            // times node count.
            for (data in l) {
                if(data.pid == level1.id){
                    listInfo.add(data)
                }
            }

            for (level2 in listInfo) {
                level2.typeSub = 2
                level2.isExpanded = false
                val listInfo2 = arrayListOf<DeptBean>()
                for (data in l) {
                    if(data.pid == level2.id){
                        listInfo2.add(data)
                    }
                }
                for (level3 in listInfo2) {
                    level3.typeSub = 3
                    level3.isExpanded = false
                    val listInfo3 = arrayListOf<DeptBean>()
                    for (data in l) {
                        if(data.pid == level3.id){
                            listInfo3.add(data)
                        }
                    }

                    for (level4 in listInfo3) {
                        level4.typeSub = 4
                        level4.isExpanded = false
                        val listInfo4 = arrayListOf<DeptBean>()
                        for (data in l) {
                            if(data.pid == level4.id){
                                listInfo4.add(data)
                            }
                        }
                        for (level5 in listInfo4) {
                            level5.typeSub = 5
                            level5.isExpanded = false
                            val listInfo5 = arrayListOf<DeptBean>()
                            for (data in l) {
                                if(data.pid == level5.id){
                                    listInfo5.add(data)
                                }
                            }
                            for (level6 in listInfo5) {
                                level6.typeSub = 6
                                level6.isExpanded = false
                                val listInfo6 = arrayListOf<DeptBean>()
                                for (data in l) {
                                    if(data.pid == level6.id){
                                        listInfo6.add(data)
                                    }
                                }
                                for (level7 in listInfo6) {
                                    level7.typeSub = 7
                                    level7.isExpanded = false
                                    // At the seventh level, children go straight into
                                    // level7.childNode without any typeSub or isExpanded
                                    // assignment, so they keep whatever values those beans already
                                    // had, and nothing below them is linked.
                                    val listInfo7 = level7.childNode
                                    for (data in l) {
                                        if(data.pid == level7.id){
                                            listInfo7.add(data)
                                        }
                                    }
                                }
                                // Each child list is fully processed before it is attached, and
                                // addAll appends, so any children a bean already held stay ahead
                                // of the new ones.
                                level6.childNode.addAll(listInfo6)
                            }
                            level5.childNode.addAll(listInfo5)
                        }
                        level4.childNode.addAll(listInfo4)
                    }
                    level3.childNode.addAll(listInfo3)
                }
                level2.childNode.addAll(listInfo2)
            }
            level1.childNode.addAll(listInfo)
        }
        // The passed-in beans are modified in place, so the caller's list holds the same objects
        // with their new depth, expansion and child links.
        return roots
    }
}
