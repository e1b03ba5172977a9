/*
 * Shows a searchable, filterable list of projects that loads one page at a time and opens a detail
 * or fill screen from each row. `initEvents` builds the adapter and wires the empty/refresh
 * layout, the search box and the filter icon. Each of these sets `pageNum`, and for the filter
 * also `proNode` and `projectTypeFilter`, before calling `requestData`. `requestData` sends all of
 * them with the trimmed keyword to the view model. Results return through `observe`, which
 * replaces rows on page 1 and appends on later pages; failures return through `onError`.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ProAdapter
import com.dordalin.module_monitor.project_manage.FillActivity
import com.dordalin.module_monitor.project_manage.ProDetailsActivity
import com.dordalin.module_monitor.vm.ProListViewModel
import com.dordalin.module_monitor.widget.ProFilterPop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_fragment_pro_list.*

class ProListFragment : BaseVMFragment<ProListViewModel>() {

    // Assigned only inside the `emptyLayout` block of `initEvents`; if that view is missing it
    // stays null and every later adapter call is skipped.
    private var mAdapter: ProAdapter? = null

    // Page 1 means a fresh list: `observe` clears the rows before adding, and `requestData` may
    // show the loading page.
    private var pageNum = 1
    //项目节点：1预算中  2执行中 3结项
    private var proNode: String = ""
    // Sent with every request and copied into the adapter whenever the filter popup reports a
    // choice.
    private var projectTypeFilter: String = "0"
    //筛选弹窗
    private var filterPop: ProFilterPop? = null

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_pro_list
    }

    override fun viewModelClass(): Class<ProListViewModel> {
        return ProListViewModel::class.java
    }

    override fun initEvents() {
        emptyLayout?.let { mEmptyLayout ->
            val adapter = ProAdapter(arrayListOf())
            // Tapping a row opens the details screen for that row's `ProBean`.
            adapter.setOnItemClickListener { adapter1, view, position ->
                val itemData = adapter1.data[position] as ProBean
                mContext?.let { mContext1 -> ProDetailsActivity.jump(mContext1, itemData) }
            }
            adapter.setOnItemChildClickListener { adapter, view, position ->
                val itemData = adapter.data[position] as ProBean
                when (view.id) {
                    // Filling is allowed only for node "1" or "2"; any other node, including "0",
                    // "3" or empty, only shows the tip toast.
                    R.id.tvFill -> {
                        if (itemData.proNode == "1"
                            || itemData.proNode == "2") {
                            mContext?.let { mContext1 -> FillActivity.jump(mContext1, itemData) }
                        } else {
                            "只要预算中和执行中的状态才可以进行填报".toastTipMiddle()
                        }
                    }
                }
            }
            //将adapter成员变量保存
            mAdapter = adapter

            mEmptyLayout.setAdapter(mAdapter)
            mEmptyLayout.setMode(1)
            // The retry reuses the current `pageNum`, `proNode`, filter and keyword unchanged.
            mEmptyLayout.setErrorClickListener {
                requestData()
            }
            mEmptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                // The page number is raised before the request, so `observe` sees a value above 1
                // and appends instead of replacing.
                override fun onRefreshLoadMore() {
                    pageNum++
                    requestData()
                }
            })
        }
    
        etSearchKeyword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit to the keyword starts over from page 1, so each keystroke sends a new
            // request.
            override fun afterTextChanged(s: Editable?) {
                pageNum = 1
                requestData()
            }
        })

        // Registers the filter icon so that its taps arrive in `onSingleClick`.
        setOnClickListener(R.id.ivFilter)
    }

    override fun lazyLoadData() {
        requestData()
    }

    override fun observe() {
        mViewModel.proList.observe(this) { bean ->
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(bean)
            // The empty page appears only when no rows remain after the merge; a later page that
            // returns nothing keeps the earlier rows visible.
            if ((mAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            emptyLayout?.onRefreshComplete()

            //隐藏掉加载更多
            emptyLayout?.pullToRefreshView?.setNoMoreData(true)

        }
    }

    // Any refresh in progress is completed; beyond that only errorState 0 is handled. With rows
    // already shown they stay visible and a toast is shown; with none, the error page appears
    // and tapping it retries.
    override fun onError(errorState: Int, errorMsg: String) {
        emptyLayout?.onRefreshComplete()
        if (errorState == ProListViewModel.QUERY_LIST_FAILED) {
            if ((mAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showError(errorMsg)
            } else {
                emptyLayout?.showView()
                errorMsg.toastFailedMiddle()
            }
        }
    }

    companion object {
        //普通项目填报权限
        const val OUTCOME_FILL_PERMISSION = "summary:outcome:fill"
        //所有项目填报权限
        const val All_PRO_PERMISSION = "supplies:summary:allpro"

        /**
         * Arguments are an empty `Bundle`; the fragment takes all of its state from user input.
         */
        @JvmStatic
        fun newInstance(): ProListFragment {

            val args = Bundle()

            val fragment = ProListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun requestData() {
        // The loading page appears only for the first page with no rows shown, so a
        // pull-to-refresh over existing rows keeps them on screen.
        if (pageNum == 1) {
            if (mAdapter != null && mAdapter?.data?.size == 0) {
                emptyLayout?.showLoading()
            }
        }
        mViewModel.proList(
            etSearchKeyword?.text?.toString()?.trim() ?: "",
            projectTypeFilter, proNode, pageNum)
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivFilter -> {
                if (filterPop == null) {
                    // The popup is built on first tap and reused after that; with no context the
                    // click returns without showing anything.
                    filterPop = ProFilterPop(mContext ?: return, object : ProFilterPop.OnOperationListener {
                        override fun onOperation(proNodeName: String, projectTypeFilter: String) {
                            // Maps the chosen label to a node code; a label not listed leaves
                            // `proNode` as it was, and "全部" restores the initial empty value.
                            when(proNodeName) {
                                "预算中" -> proNode = "1"
                                "执行中" -> proNode = "2"
                                "结项" -> proNode = "3"
                                "立项中" -> proNode = "0"
                                "全部" -> proNode = ""
                            }

                            this@ProListFragment.projectTypeFilter = projectTypeFilter

                            // The adapter gets the same filter value that the request uses.
                            mAdapter?.projectTypeFilter = projectTypeFilter

                            // A filter change restarts at page 1 so that `observe` replaces the
                            // old rows.
                            pageNum = 1
                            requestData()
                        }
                    })
                }

                filterPop?.showPopView()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
