/*
 * Shows a bottom popup, 90% of the app screen height, that lists departments in a RecyclerView
 * driven by ScoreNodeSectionAdapter. The adapter receives the caller's OnChooseDeptCallback, so
 * choices go back to the caller through it. onCreate builds the adapter, clears any rows it
 * already holds and adds the given list in its received order. packageData links a flat list into
 * a nested tree by matching each entry's pid to a parent's id.
 */
package com.dordalin.module_monitor.widget

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.datasource.ScoreNodeSectionAdapter
import com.dordalin.module_monitor.listener.OnChooseDeptCallback
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

/**
 * 功能：用户选择部门PopupWindow
 */
@SuppressLint("ViewConstructor")
class DeptChooseSubPop(
    context: Context,
    val list: ArrayList<DeptBean>,
    val callBack: OnChooseDeptCallback
) : BaseBottomPopView(context) {

    /**
     * Nullable because it is only created in onCreate, once the layout has been inflated.
     */
    private var mAdapter: ScoreNodeSectionAdapter? = null

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_pop_dept_choose
    }

    override fun getPopupHeight(): Int {
        // Truncates toward zero, e.g. an app screen height of 2000 px gives 1800.
        return ((ScreenUtils.getAppScreenHeight()) * 0.90).toInt()
    }

    override fun getPopupWidth(): Int {
        return super.getPopupWidth()
    }

    override fun onCreate() {
        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context)
            // The callback is passed into the adapter, so item selections are reported to the
            // caller from there.
            mAdapter = ScoreNodeSectionAdapter(callBack)
            adapter = mAdapter
        }
        mAdapter?.apply {
            // Clearing before addData means the adapter ends up holding only the entries of this
            // list.
            if (data != null) data.clear()
        }
        mAdapter?.addData(list)
    }


    // 将平铺的部门列表按pid组装为层级树
    private fun packageData(l: ArrayList<DeptBean>): ArrayList<DeptBean> {
        // Roots are entries whose pid is the string "0". Each deeper level scans the whole list
        // again, so the work grows with list size times the number of nodes. Entries are changed
        // in place, and one whose pid never chains back to "0" is left out of the tree.
        val list = l.filter { it.pid == "0" }
        list.forEach { one ->
            one.typeSub = 1
            one.isExpanded = true
            //获取当前子级部门
            val two = l.filter { it.pid == one.id }
            two.forEach { t ->
                t.typeSub = 2
                t.isExpanded = true
                val three = l.filter { it.pid == t.id }
                three.forEach { t2 ->
                    t2.typeSub = 3
                    t2.isExpanded = true
                    val four = l.filter { it.pid == t2.id }
                    four.forEach { t3 ->
                        t3.typeSub = 4
                        t3.isExpanded = true
                        val five = l.filter { it.pid == t3.id }
                        five.forEach { t4 ->
                            t4.typeSub = 5
                            t4.isExpanded = true
                            val six = l.filter { it.pid == t4.id }
                            six.forEach { t5 ->
                                t5.typeSub = 6
                                t5.isExpanded = true
                                val seven = l.filter { it.pid == t5.id }
                                seven.forEach { t6 ->
                                    t6.typeSub = 7
                                    t6.isExpanded = true
                                    val eight = l.filter { it.pid == t6.id }
                                    // Eighth-level entries are attached here without typeSub or
                                    // isExpanded being set, and their own children are not looked
                                    // up.
                                    t6.childNode.addAll(eight)
                                }
                                t5.childNode.addAll(seven)
                            }
                            t4.childNode.addAll(six)
                        }
                        t3.childNode.addAll(five)
                    }
                    t2.childNode.addAll(four)
                }
                t.childNode.addAll(three)
            }
            // Children are attached only after their own subtrees are built, keeping the input
            // order within each level.
            one.childNode.addAll(two)
        }
        // Only the roots are returned, and deeper levels are reached through childNode.
        return list as ArrayList<DeptBean>
    }
}
