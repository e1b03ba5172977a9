/*
 * Shows a paged list of rater records inside a pull-to-refresh EmptyLayout, loading each page
 * through RaterListViewModel and appending the results. initEvents reads the status argument and
 * wires the adapter, the click handlers that open OrderDetailsSubActivity, the refresh and
 * load-more listeners and the checkboxes, then asks for the first page. pageNum is shared state:
 * requestData sends it, observe clears the list only when it is 1, and onError steps it back after
 * a failed load-more. The response total drives the no-more-data flag and, inside PerformActivity,
 * that activity's wait count.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import android.widget.CheckBox
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.RaterAdapter
import com.dordalin.module_monitor.bean.RaterBean
import com.dordalin.module_monitor.vm.RaterListViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

/**
 * 审批管理--审核人
 */
class RaterListFragment : BaseVMFragment<RaterListViewModel>() {

    /**
     * One-based page index: refresh resets it to 1, load-more increments it, and a failed later
     * page decrements it again.
     */
    private var pageNum = 1
    /**
     * Created only in initEvents when the view holds emptyLayout, so every later use goes through
     * ?.
     */
    private var mAdapter: RaterAdapter? = null
    private var waitMeRate = true //等我评分
    private var onlyMy = false //只看我的
    private var raterStatus: String = "0" //默认=0 待评分

    companion object {
        private const val RATER_STATUS = "rater_status"

        @JvmStatic
        fun newInstance(raterStatus: String) = RaterListFragment().apply {
            val args = Bundle()
            args.putString(RATER_STATUS, raterStatus)
            arguments = args
        }
    }

    override fun viewModelClass() = RaterListViewModel::class.java

    override fun initEvents() {
        // Falls back to "0" both when the key is missing and when the fragment has no arguments at
        // all.
        raterStatus = arguments?.getString(RATER_STATUS, "0") ?: "0"

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
            val data = ArrayList<RaterBean>()
            mAdapter = RaterAdapter(data)
            // tvGo and tvRemark open the same detail screen with the same ids; only tvRemark adds
            // isRemark = true, and a null groupType or taskId is passed as an empty string.
            mAdapter?.setOnItemChildClickListener { baseQuickAdapter, view, position ->
                val bean = baseQuickAdapter.data[position] as RaterBean

                when (view.id) {
                    //办理
                    R.id.tvGo -> {
                        mContext?.run {
                            OrderDetailsSubActivity.jump(
                                this,
                                bean.groupTaskId,
                                bean.groupType ?: "",
                                bean.taskId ?: "",
                                raterBean = bean
                            )
                        }
                    }
                    //备注
                    R.id.tvRemark -> {
                        mContext?.run {
                            OrderDetailsSubActivity.jump(
                                this,
                                bean.groupTaskId,
                                bean.groupType ?: "",
                                bean.taskId ?: "",
                                raterBean = bean,
                                isRemark = true
                            )
                        }
                    }
                }
            }

            mAdapter?.run {
                setOnItemClickListener { baseQuickAdapter, view, position ->
                    val bean = baseQuickAdapter.data[position] as RaterBean
                    // Row taps open details only for status "1", "2" or "3"; any other value, null
                    // included, does nothing.
                    if (bean.status == "1" || bean.status == "2" || bean.status == "3") {
                        mContext?.run {
                            OrderDetailsSubActivity.jump(
                                this,
                                bean.groupTaskId,
                                bean.groupType ?: "",
                                bean.taskId ?: "",
                                raterBean = bean
                            )
                        }
                    }
                }
            }
            setAdapter(mAdapter)
            setMode(1)
            // Retrying from the error view reloads the current pageNum without resetting it.
            setErrorClickListener {
                requestData()
            }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Going back to page 1 makes observe clear the old rows when the new result
                    // arrives.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // For example, going from page 2 to 3; if that request fails, onError sets it
                    // back to 2.
                    pageNum++
                    requestData()
                }
            })
        }

        // Only a fragment created with status "0" subscribes, and the subscription is bound to
        // this fragment's lifecycle.
        if (raterStatus == "0") {
            //刷新待评分列表
            LiveEventBus.get("refresh_rater_list", String::class.java).observe(
                this,
                Observer {
                    // Reloads through the pull-to-refresh view's autoRefresh rather than by
                    // calling requestData directly.
                    refreshList()
                }
            )
        }

        view?.findViewById<CheckBox>(R.id.cbWaitMeRate)?.run {
            setOnCheckedChangeListener { buttonView, isChecked ->
                waitMeRate = isChecked
                refreshList()
            }
        }

        view?.findViewById<CheckBox>(R.id.cbOnlyMy)?.run {
            setOnCheckedChangeListener { buttonView, isChecked ->
                onlyMy = isChecked
                refreshList()
            }
        }

        // First load, with pageNum still 1.
        requestData()
    }

    private fun requestData() {
        // The loading state appears only for page 1 with an empty adapter, so a refresh over
        // existing rows keeps them visible.
        if (pageNum == 1) {
            if (mAdapter?.data?.isEmpty() == true) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
            }
        }
        mViewModel.taskUserRatersList(pageNum)
    }

    override fun observe() {
        mViewModel.getRaterList().observe(this@RaterListFragment, Observer {
            if (pageNum == 1) {
                // Clearing waits for the response, so the old rows stay on screen until the new
                // page replaces them.
                mAdapter?.data?.clear()
            }
            // A null rows field appends nothing.
            mAdapter?.addData(it.rows ?: ArrayList())
            //数据处理
            if (mAdapter?.data?.size ?: 0 == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.run {
                // Load-more stops once the loaded count reaches the total: 20 rows with a total of
                // 20 sets no-more-data, while 10 of 25 does not.
                setNoMoreData((mAdapter?.data?.size ?: 0) >= it.total)
            }

            (mContext as? PerformActivity)?.run {
                // Only a PerformActivity host is told the total; any other host skips this.
                setWaitRaterNum(it.total)
            }
        })
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only list-query failures are handled here; any other error state is ignored.
        if (errorState == RaterListViewModel.QUERY_LIST_FAILED) {
            if (mAdapter?.data?.size ?: 0 == 0) {
                // With no rows, the error view is shown, and tapping it calls requestData again.
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                if (pageNum > 1) {
                    // Undoes the load-more increment so the next attempt asks for the same page;
                    // page 1 is never lowered.
                    pageNum--
                }
                errorMsg.toastFailedMiddle()
            }
            // Ends the refresh indicator in both branches.
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    override fun getLayoutResId() = R.layout.main_fragment_rater_list

    fun refreshList() {
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
