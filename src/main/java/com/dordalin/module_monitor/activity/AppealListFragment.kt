/*
 * Fragment form of the appeal list, taking its "my appeals" flag from its arguments Bundle instead
 * of an Intent. initEvents builds the adapter and binds refresh, load-more and error retry to
 * requestData, which loads the page in pageNum through the view model. observe replaces the list
 * on page 1 or appends later pages, then sets the empty or content state and whether more data
 * exists. onError steps pageNum back after a failed load. The views are reached through view?, so
 * these calls do nothing while the fragment has no view.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.AppealDealAdapter
import com.dordalin.module_monitor.bean.AppealBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.vm.AppealListViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.GsonUtils

class AppealListFragment : BaseVMFragment<AppealListViewModel>() {

    private var isMyAppeal: Boolean = false
    /**
     * Page counter starting at 1, shared by the listeners, observe and onError; observe decides
     * between replace and append from it.
     */
    private var pageNum = 1
    private var mAdapter: AppealDealAdapter? = null

    companion object {
        private const val IS_MY = "is_my"
        @JvmStatic
        fun newInstance(isMy: Boolean): AppealListFragment {
            val args = Bundle()
            args.putBoolean(IS_MY, isMy)
            val fragment = AppealListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_appeal_list
    }

    override fun viewModelClass(): Class<AppealListViewModel> {
        return AppealListViewModel::class.java
    }

    override fun initEvents() {
        // Missing arguments, or no stored flag, give false.
        isMyAppeal = arguments?.getBoolean(IS_MY, false) ?: false

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.also {
            mAdapter = AppealDealAdapter(arrayListOf())
            // Unparseable orderJson, or a null mContext, means the click opens nothing; missing
            // groupType defaults to "1" and taskId to "".
            mAdapter?.setOnItemClickListener { quickAdapter, _, position ->
                val mData = quickAdapter.data[position] as AppealBean
                val orderInfo = GsonUtils.fromJson(mData.orderJson, OrderBean::class.java)
                if (null != orderInfo) {
                    mContext?.also { context ->
                        OrderDetailsSubActivity.jump(
                            context,
                            orderInfo.insOrderId,
                            orderInfo.groupType ?: "1",
                            orderInfo.taskId ?: "",
                            "",
                            arrayListOf(),
                            null,
                            mData,
                            isMyAppeal = isMyAppeal
                        )
                    }
                }
            }
            it.adapter = mAdapter
            it.setMode(1)
            // Retry re-requests whatever page failed last, since onError has already stepped
            // pageNum back.
            it.setErrorClickListener {
                requestData()
            }
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Page 1 tells observe to drop the old rows first.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Bumped before the request so observe and onError both see the page being
                    // loaded.
                    pageNum += 1
                    requestData()
                }
            })
        }
        // Any String posted on this key asks the refresh view to refresh; observed with the
        // fragment as lifecycle owner.
        LiveEventBus.get("refresh_appeal_deal_list", String::class.java)
            .observe(this) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.also {
                    it.pullToRefreshView?.autoRefresh()
                }
            }

        requestData()
    }

    private fun requestData() {
        // Only a first load into an empty list shows the full-screen loading state; refreshes over
        // existing rows keep them.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.appealList(pageNum, isMyAppeal)
    }

    override fun observe() {
        mViewModel.appealList.observe(this) {
            // E.g. 25 rows shown and a refresh returns 20: the rows are cleared and 20 remain,
            // with load-more still allowed.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                true)
            // A page with fewer than 20 items is the last one
            if (it.size < 20) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                    true)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                    false)
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only failures of the list query are handled here.
        if (errorState == AppealListViewModel.QUERY_APPEAL_LIST_FAILED) {
            // A failed page 2 returns pageNum to 1, so the next load-more requests page 2 again.
            if (pageNum > 1) pageNum -= 1
            // An empty list shows the error view with retry; otherwise the rows stay and a toast
            // shows the message.
            if ((mAdapter?.data?.size ?: 0) == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                errorMsg.toastFailedMiddle()
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
