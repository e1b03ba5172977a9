/*
 * Shows a fixed grid of shortcuts that forward to the main activity's menu handler, above a paged
 * public-message list. pageNum is shared state: refresh resets it to 1, and load-more increments
 * it before the request. The observer reads pageNum to decide whether a result replaces the list
 * or is appended, so it must be set before each request goes out.
 */
package com.dordalin.module_monitor.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.MonitorMainActivity
import com.dordalin.module_monitor.adapter.OperationItemAdapter
import com.dordalin.module_monitor.adapter.PublicMsgAdapter
import com.dordalin.module_monitor.bean.OperationItemBean
import com.dordalin.module_monitor.vm.OperationViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

/**
 * 工作台：常用操作（同顶部菜单）与公共消息
 */
class OperationSubFragment : BaseVMFragment<OperationViewModel>() {

    private var pageNum = 1
    private val msgAdapter = PublicMsgAdapter(arrayListOf())

    override fun getLayoutResId(): Int = R.layout.main_operation_sub_fragment

    override fun viewModelClass(): Class<OperationViewModel> = OperationViewModel::class.java

    override fun initEvents() {
        findViewById<RecyclerView>(R.id.rvOperation)?.let {
            // Four columns, so the five shortcuts take two rows.
            it.layoutManager = GridLayoutManager(mContext, 4)
            it.adapter = OperationItemAdapter(arrayListOf(
                OperationItemBean("打卡", R.drawable.icon_clock_in), OperationItemBean("填报", R.drawable.icon_fill),
                OperationItemBean("审批", R.drawable.icon_approve), OperationItemBean("报餐", R.drawable.meal_manager),
                OperationItemBean("行为分析", R.drawable.icon_action_ana)
            )).apply {
                // Passes the tapped item's name to onMenuItem; outside MonitorMainActivity the tap
                // does nothing.
                setOnItemClickListener { _, _, position -> (activity as? MonitorMainActivity)?.onMenuItem(data[position].name) }
            }
        }
        findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            adapter = msgAdapter
            mode = 1
            onRefreshListener = object : MaterialRefreshListener {
                override fun onRefresh() { pageNum = 1; mViewModel.publicMsgList(pageNum) }
                override fun onRefreshLoadMore() { mViewModel.publicMsgList(++pageNum) }
            }
        }
        mViewModel.publicMsgList(pageNum)
    }

    override fun observe() {
        mViewModel.publicMsgList.observe(this) {
            if (pageNum == 1) msgAdapter.setList(it) else msgAdapter.addData(it)
            findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
                // Checks the whole list, so an empty later page keeps the existing messages on
                // screen.
                if (msgAdapter.data.isEmpty()) showEmpty() else showView()
                // Only an empty page stops further loading; a short page that isn't empty still
                // allows another load.
                pullToRefreshView.setNoMoreData(it.isEmpty())
                onRefreshComplete()
            }
        }
    }
}
