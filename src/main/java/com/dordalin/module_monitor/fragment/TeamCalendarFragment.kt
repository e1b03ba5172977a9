/*
 * Shows a department tree. A lazy first load shows a loading state and asks TeamCalendarViewModel
 * for the department data. Pull-to-refresh and the error view's tap both repeat that request. Each
 * list the view model emits is regrouped by packageData into a nested tree and shown through a
 * fresh ScoreNodeSectionAdapter. A failed query, reported through onError, ends the refresh and
 * shows the error state.
 */
package com.dordalin.module_monitor.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.scorenode.ScoreNodeSectionAdapter
import com.dordalin.module_monitor.vm.TeamCalendarViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_team_calendar_fragment.*

class TeamCalendarFragment : BaseVMFragment<TeamCalendarViewModel>() {
    // Pull-to-refresh and tapping the error view both call the same request; neither resets any
    // state first.
    override fun initEvents() {
        emptyLayout?.apply {
            setErrorClickListener {
                requestData()
            }
            setMode(2)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                // Left empty, so pulling up for more never issues a request.
                override fun onRefreshLoadMore() {
                }
            })
        }
    }

    // Only this first load switches to the loading view; a refresh keeps the current content under
    // the refresh indicator.
    override fun lazyLoadData() {
        emptyLayout?.showLoading()
        requestData()
    }

    private fun requestData() {
        mViewModel.deptUserTreeLeader()

    }

    override fun observe() {
        // Each emission builds a new LayoutManager and adapter, so the new tree replaces the old
        // list rather than being appended to it. The refresh is completed first, so the indicator
        // stops for both empty and non-empty results.
        mViewModel.deptList.observe(this) { it ->
            emptyLayout?.onRefreshComplete()
            if (it.isNotEmpty()) {
                emptyLayout?.showView()
                val datalist = packageData(it)
                val rv = scoreRV
                if (rv != null) {
                    // With no context the lambda returns here, after showView, leaving the list
                    // without an adapter.
                    rv.layoutManager = LinearLayoutManager(mContext ?: return@observe)
                    val adapter = ScoreNodeSectionAdapter("1")
                    adapter.addData(datalist)
                    rv.adapter = adapter
                }
            } else {
                emptyLayout?.showEmpty()
            }
        }
    }

    // Builds the department tree (top level has pid "0") from the flat list
    private fun packageData(l: ArrayList<DeptBean>): ArrayList<DeptBean> {
        // Each level filters the whole flat list again to find a node's children. Levels 1 to 7
        // get typeSub set to their depth, and only the roots start expanded. For example, A(pid
        // "0"), B(pid A.id) and C(pid B.id) give A at typeSub 1 with child B, B at typeSub 2 with
        // child C, and C at typeSub 3. Entries whose parent chain never reaches a root are not
        // included.
        val firsts = l.filter {
            it.pid == "0"
        }
        for (first in firsts) {
            first.typeSub = 1
            first.isExpanded = true
            val second = l.filter {
                it.pid == first.id
            }
            for (several in second) {
                several.typeSub = 2
                several.isExpanded = false
                val seconds = l.filter {
                    it.pid == several.id
                }
                for (t in seconds) {
                    t.typeSub = 3
                    t.isExpanded = false
                    val fours = l.filter {
                        it.pid == t.id
                    }
                    for (four in fours) {
                        four.typeSub = 4
                        four.isExpanded = false
                        val fives = l.filter {
                            it.pid == four.id
                        }
                        for (five in fives) {
                            five.typeSub = 5
                            five.isExpanded = false
                            val sixs = l.filter {
                                it.pid == five.id
                            }
                            for (s in sixs) {
                                s.typeSub = 6
                                s.isExpanded = false
                                val sevens = l.filter {
                                    it.pid == s.id
                                }
                                for (seven in sevens) {
                                    seven.typeSub = 7
                                    seven.isExpanded = false
                                    val childNodeSeven = l.filter {
                                        it.pid == seven.id
                                    }
                                    // Children of level-7 nodes are attached as they are, without
                                    // typeSub or isExpanded being set, and their own children are
                                    // not attached.
                                    seven.childNode.addAll(childNodeSeven)
                                }
                                s.childNode.addAll(sevens)
                            }
                            five.childNode.addAll(sixs)
                        }
                        four.childNode.addAll(fives)
                    }
                    t.childNode.addAll(fours)
                }
                several.childNode.addAll(seconds)
            }
            first.childNode.addAll(second)
        }
        return firsts as ArrayList<DeptBean>
    }

    // Other error states are ignored here, so the refresh indicator is not stopped for them.
    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == TeamCalendarViewModel.query_failed) {
            emptyLayout?.onRefreshComplete()
            emptyLayout?.showError()
        }
    }

    override fun viewModelClass(): Class<TeamCalendarViewModel> {
        return TeamCalendarViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_team_calendar_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
