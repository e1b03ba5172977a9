/*
 * Shows a refreshable tree of departments with a count of people still to confirm. initEvents
 * connects the adapter, the "update_task_plan_tree" bus event and pull-to-refresh to requestData,
 * and lazyLoadData makes the first request. requestData starts the spinner and asks the view
 * model. When deptList emits, observe stops the spinner and nests the flat list through
 * packageData. It then replaces the adapter contents and rewrites the tip text. onError also stops
 * the spinner.
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.plannode.scorenode.ScoreNodeSectionAdapter
import com.dordalin.module_monitor.vm.PlanConfirmViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import kotlinx.android.synthetic.main.main_plan_confirm_fragment.*

class PlanConfirmFragment: BaseVMFragment<PlanConfirmViewModel>()  {

    override fun viewModelClass() = PlanConfirmViewModel::class.java

    private var mAdapter: ScoreNodeSectionAdapter? = null

    override fun initEvents() {
        setOnClickListener(R.id.tvConfirmTip)
        treeRV?.apply {
            // If mContext is null the apply block returns here, so neither layout manager nor
            // adapter is set and mAdapter stays null; every later mAdapter call is null-safe and
            // then does nothing.
            layoutManager = LinearLayoutManager(mContext ?: return)
            mAdapter = ScoreNodeSectionAdapter()
            adapter = mAdapter
        }
        // The callback is bound to this fragment's lifecycle; any post of this key reloads the
        // whole tree, whatever the string value is.
        LiveEventBus.get("update_task_plan_tree", String::class.java).observe(this) {
            requestData()
        }
        swipeRefreshLayout?.setOnRefreshListener {
            requestData()
        }
    }

    override fun lazyLoadData() {
        requestData()
    }

    private fun requestData(){
        // The spinner is cleared when deptList emits or when the request fails.
        swipeRefreshLayout?.isRefreshing = true
        mViewModel.deptUserSurePlanTreeLeader()
    }

    override fun observe() {
        mViewModel.deptList.observe(this){ list->
            swipeRefreshLayout?.isRefreshing = false
            // packageData changes the beans of the emitted list in place and returns only the
            // roots; the counts below still use the flat list, so they include every level.
            var mList = packageData(list)
            // Clearing before addData makes each emission replace the tree instead of appending to
            // it.
            mAdapter?.data?.clear()
            mAdapter?.addData(mList)

            //统计待确认及已确认人数
            var waitSureList = list.filter { it.type == "1" && it.hasConfirmStatus == "0"}
            // Only entries with type "1" are counted, and a status other than "0" or "1" falls in
            // neither list; for example, 3 waiting and 5 confirmed shows "待确认：3/8人".
            var sureList = list.filter { it.type == "1" && it.hasConfirmStatus == "1"}
            tvConfirmTip?.text = "待确认：${waitSureList.size}/${waitSureList.size + sureList.size}人"

        }
    }

    //打包数据
    private fun packageData(l:ArrayList<DeptBean>): ArrayList<DeptBean> {
        // Roots are entries whose pid is "0". Each deeper level scans the whole flat list again
        // for entries whose pid matches the parent id.
        var list = ArrayList(l.filter { it.pid == "0" })
        list.forEach { dept1 ->
            dept1.typeSub = 1
            dept1.isExpanded = true
            // The let only names the childNode list. The matching children are added to it after
            // their own subtrees have been built.
            dept1.childNode.let { child401 ->
                l.filter { it.pid == dept1.id }.let { insList ->
                    insList.forEach { dept2 ->
                        dept2.typeSub = 2
                        dept2.isExpanded = true
                        dept2.childNode.let { child402 ->
                            l.filter { it.pid == dept2.id }.let { sirList ->
                                sirList.forEach { dept3 ->
                                    dept3.typeSub = 3
                                    dept3.isExpanded = true
                                    dept3.childNode.let { child403 ->
                                        l.filter { it.pid == dept3.id }.let { sirList2 ->
                                            sirList2.forEach { dept4 ->
                                                dept4.typeSub = 4
                                                dept4.isExpanded = true
                                                dept4.childNode.let { child404 ->
                                                    l.filter { it.pid == dept4.id }.let { sirList3 ->
                                                        sirList3.forEach { dept5 ->
                                                            dept5.typeSub = 5
                                                            dept5.isExpanded = true
                                                            dept5.childNode.let { child405 ->
                                                                l.filter { it.pid == dept5.id }.let { sirList4 ->
                                                                    sirList4.forEach { dept6 ->
                                                                        dept6.typeSub = 6
                                                                        dept6.isExpanded = true
                                                                        dept6.childNode.let { child406 ->
                                                                            l.filter { it.pid == dept6.id }.let { sirList5 ->
                                                                                sirList5.forEach { dept7 ->
                                                                                    dept7.typeSub = 7
                                                                                    dept7.isExpanded = true
                                                                                    // Children of a seventh-level node are attached
                                                                                    // without typeSub or isExpanded being set, and
                                                                                    // nothing is linked beneath them.
                                                                                    dept7.childNode.addAll(l.filter { it.pid == dept7.id })
                                                                                }
                                                                                child406.addAll(sirList5)
                                                                            }
                                                                        }
                                                                    }
                                                                    child405.addAll(sirList4)
                                                                }
                                                            }
                                                        }
                                                        child404.addAll(sirList3)
                                                    }
                                                }
                                            }
                                            child403.addAll(sirList2)
                                        }
                                    }
                                }
                                child402.addAll(sirList)
                            }
                        }
                    }
                    // An entry whose pid matches no id in the list is never reached from a root,
                    // so it is absent from the returned tree.
                    child401.addAll(insList)
                }
            }
        }
        return list
    }

    override fun onError(errorState: Int, errorMsg: String) {
        swipeRefreshLayout?.isRefreshing = false
        // Only errorState 0 shows a toast; any other state just stops the spinner.
        if (errorState == 0) {
            "暂未获取到部门信息".toastTipMiddle()
        }
    }

    override fun onSingleClick(view: View) {
        when(view.id){
            // Tapping the tip is registered in initEvents, but this branch takes no action.
            R.id.tvConfirmTip->{
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_plan_confirm_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
