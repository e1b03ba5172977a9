/*
 * Lists a project's danger records page by page, with 20 rows taken as a full page. `pageNum` is
 * the shared state: the refresh listener sets or advances it, `requestData` sends it, the observer
 * uses it to decide between replacing and appending, and `onError` rolls it back. The first
 * request comes from `lazyLoadData` rather than `initEvents`, so `initEvents` only wires the views
 * and reads the project. A page shorter than 20 rows turns load-more off.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.DangerAdapter
import com.dordalin.module_monitor.bean.DangerBean
import com.dordalin.module_monitor.vm.DangerViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_fragment_pro_danger.*

class DangerFragment : BaseVMFragment<DangerViewModel>() {
    private var proBean: ProBean? = null
    // One-based page index of the most recent request.
    private var pageNum: Int = 1
    private var mAdapter: DangerAdapter? = null


    override fun initEvents() {
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean

        emptyLayout?.apply {
            setAdapter(DangerAdapter(arrayListOf()).apply {
                mAdapter = this
                setOnItemClickListener { adapter, _, position ->
                    val item = adapter.data[position] as DangerBean
                }
            })
            setMode(1)
            setErrorClickListener {
                requestData()
            }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Pull-to-refresh restarts from the first page, and the observer then clears
                    // the old rows.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Advanced before the request. `onError` steps it back if the request fails.
                    pageNum += 1
                    requestData()
                }
            })
        }

        tvProName?.text = proBean?.projectName ?: ""
    }

    override fun lazyLoadData() {
        requestData()
    }

    private fun requestData() {
        // The full-screen loader appears only for a first-page load into an empty list, never for
        // load-more.
        if (pageNum == 1 && mAdapter != null && mAdapter?.data?.size == 0) {
            emptyLayout?.showLoading()
        }

        // Without a project the request is still made, with an empty id.
        mViewModel.dangerList(proBean?.id ?: "", pageNum)
    }

    override fun observe() {
        mViewModel.apply {
            dangerList.observe(this@DangerFragment) {
                // Page 1 replaces the rows and later pages append. For example, pages of 20 and 7
                // rows leave 27 rows.
                if (pageNum == 1) {
                    mAdapter?.data?.clear()
                }
                mAdapter?.addData(it)

                if (mAdapter?.data?.size ?: 0 == 0) {
                    emptyLayout?.showEmpty()
                } else {
                    emptyLayout?.showView()
                }

                // Stops both refresh and load-more animations, whichever started the request.
                emptyLayout?.onRefreshComplete()

                // A page with fewer than 20 rows is taken as the last one. If the final page holds
                // exactly 20 rows, one more load-more returns 0 rows and then turns it off.
                if (it.size < 20) {
                    emptyLayout?.pullToRefreshView?.setNoMoreData(true)
                } else {
                    emptyLayout?.pullToRefreshView?.setNoMoreData(false)
                }
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == DangerViewModel.QUERY_LIST_FAILED) {
            if ((mAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showError(errorMsg)
            } else {
                emptyLayout?.showView()
                errorMsg.toastFailedMiddle()
            }

            // Runs in both branches so the spinner never stays on after a failure.
            emptyLayout?.onRefreshComplete()

            // A failed load-more steps back so the same page is requested again next time.
            if (pageNum > 1) {
                pageNum -= 1
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_pro_danger
    }

    companion object {
        /**
         * Shared by `newInstance` and `initEvents`.
         */
        const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun newInstance(
            proBean: ProBean,
        ): DangerFragment {
            return DangerFragment().apply {
                // The project is passed through the arguments bundle, which the platform restores
                // when the fragment is recreated.
                arguments = Bundle().apply {
                    putSerializable(PRO_BEAN, proBean)
                }
            }
        }
    }

    override fun viewModelClass(): Class<DangerViewModel> {
        return DangerViewModel::class.java
    }
}
