/*
 * Shows a paged list of TaskBean items inside an EmptyLayout, requesting pages through
 * CopyViewModel and opening a web detail page when a row is tapped. The pageNum field is shared
 * state across the whole cycle: refresh resets it to 1, load-more increments it, requestData
 * passes it to the view model, the observer clears the adapter when page 1 arrives, and onError
 * steps it back after a failed load-more. The EmptyLayout is switched between loading, empty,
 * error and content states from these same callbacks.
 */
package com.dordalin.module_monitor.fragment

import androidx.lifecycle.Observer
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.CopyAdapter
import com.dordalin.module_monitor.bean.TaskBean
import com.dordalin.module_monitor.vm.CopyViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.LogUtils

class CopyFragment : BaseVMFragment<CopyViewModel>() {

    private var pageNum = 1

    private var mAdapter: CopyAdapter? = null

    override fun initEvents() {
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter = CopyAdapter(arrayListOf<TaskBean>())
            mAdapter!!.setOnItemClickListener { adapter, _, position ->
                val data = adapter.data[position] as TaskBean
                // Builds the detail URL from the H5 base URL and the row's ids; a null procInsType
                // or processName becomes an empty string rather than the text "null".
                val url = HttpConstants.h5_base_url+"flowDetail?procInsId=${data.instanceId}&processed=false&procInsType=${data.procInsType?:""}&userToken=${UserInfoStore.sessionID}&system=10&taskId=${data.taskId}"
                // The regex masks the token value up to the next '&', so the logged URL never
                // shows the session id.
                LogUtils.e("-------url=${url.replace(Regex("userToken=[^&]*"), "userToken=***")}------------")
                // mContext can be null once the fragment is detached; the click is then dropped
                // without navigating.
                val context = this@CopyFragment.mContext ?: return@setOnItemClickListener
                WebActivity.jump(context,url,data.processName?:"")
            }

            setAdapter(mAdapter)
            setErrorClickListener {
                requestData()
            }
            setMode(1)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Resetting to 1 makes the observer clear the old rows before adding the fresh
                    // first page.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Incremented before the request; onError undoes it if this page fails.
                    pageNum++
                    requestData()
                }
            })
        }
    }


    override fun getLayoutResId(): Int = R.layout.main_copy_fragment


    override fun lazyLoadData() {
        requestData()
    }

    private fun requestData() {
        // The full-screen loading state appears only for a first load into an empty list, so a
        // pull-to-refresh keeps existing rows visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0){
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }

        mViewModel.copyList(pageNum)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<CopyViewModel> = CopyViewModel::class.java

    override fun observe() {

        mViewModel.copyList.observe(this, Observer {

            // Page 1 replaces the list; later pages append.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            if (mAdapter?.data?.size ?: 0 == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }

            // A page shorter than 20 ends paging, e.g. 15 rows disables load-more, 20 rows keeps
            // it enabled.
            if (it.size < 20) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            }else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        })
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only QUERY_FAILED is handled here; other error states leave the layout untouched.
        if (errorState == CopyViewModel.QUERY_FAILED) {
            if (mAdapter?.data?.size == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                errorMsg.toastFailedMiddle()
            }
            // Rolls back the load-more increment, e.g. a failed load of page 3 returns pageNum to
            // 2 so the next pull retries page 3.
            if (pageNum > 1) {
                pageNum--
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }
}
