/*
 * Shows a paged list of finished tasks with pull-to-refresh and load-more, opens a web detail page
 * on item tap, and offers a withdraw action behind a confirm dialog. initEvents builds the adapter
 * and wires the refresh layout. Each refresh or load-more changes pageNum and calls requestData,
 * which asks the view model for that page. Results arrive in the finishedList observer, while
 * query failures arrive in onError, which rolls pageNum back. A successful withdraw triggers an
 * auto refresh.
 */
package com.dordalin.module_monitor.fragment

import androidx.lifecycle.Observer
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.FinishedAdapter
import com.dordalin.module_monitor.bean.TaskBean
import com.dordalin.module_monitor.vm.ProFinishedViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_pro_finished_fragment.*

/**
 * @Description:     已完成fragment
 */
class ProFinishedFragment: BaseVMFragment<ProFinishedViewModel>(){

    companion object {
        fun newInstance(): ProFinishedFragment {
            return ProFinishedFragment()
        }
    }

    // Current page, starting at 1. onRefresh resets it, onRefreshLoadMore increments it before
    // requesting, and onError decrements it after a failed load-more.
    private var pageNum = 1
    private var mAdapter: FinishedAdapter? = null

    override fun getLayoutResId(): Int = R.layout.main_pro_finished_fragment

    override fun initEvents() {
        // All setup runs only when emptyLayout exists; otherwise mAdapter stays null and later
        // adapter calls are skipped by null-safety.
        emptyLayout?.let {
            mAdapter = FinishedAdapter(ArrayList()).apply {
                //条目点击
                setOnItemClickListener { adapter, view, position ->
                    val mBean = adapter.data[position] as TaskBean
                    // Builds the detail URL from the tapped task's procInsId, taskId and business
                    // model (empty when null) plus the stored session ID; does nothing if there is
                    // no context.
                    WebActivity.jump(mContext?:return@setOnItemClickListener,HttpConstants.h5_base_url +
                            "flowDetail?procInsId=${mBean.procInsId}&procInsType=${
                                mBean.flowableBusinessModel?:""
                            }&processed=false&userToken=${UserInfoStore.sessionID}&system=10&taskId=${mBean.taskId}",
                        mBean.procDefName)
                }
                //其他子控件点击
                setOnItemChildClickListener { adapter, view, position ->
                    val mBean = adapter.data[position] as TaskBean
                    when(view.id){
                        //撤回
                        R.id.tvWithdraw -> {
                            // The withdraw request is sent only on confirm; its result comes back
                            // through onSuccess.
                            CommonDialogUtils.showConfirmDialog(mContext ?: return@setOnItemChildClickListener
                                ,"提示","确定要撤回该审批？",
                                onConfirm = {
                                    mViewModel.revokeProcess(mBean.procInsId,mBean.taskId)
                                })
                        }
                    }
                }
            }
            it.setAdapter(mAdapter)
            // Retrying from the error view reuses the current pageNum.
            it.setErrorClickListener {
                requestData()
            }
            it.setMode(1)
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    pageNum++
                    requestData()
                }
            })
        }
    }

    override fun lazyLoadData() {
        requestData()
    }

    private fun requestData() {
        // Shows the full-screen loading state only for page 1 while nothing is displayed; other
        // loads rely on the refresh layout's own indicator.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            emptyLayout?.showLoading()
        }
        mViewModel.finishedList(pageNum)
    }

    override fun observe() {
        //已完成列表
        mViewModel.finishedList.observe(this, Observer { list ->
            if (pageNum == 1) {
                // Page 1 replaces the list and later pages append, so a refresh after 40 loaded
                // items clears them before adding the new page.
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(list)
            //异常状态处理
            when {
                (mAdapter?.data?.size ?: 0) == 0 -> {
                    emptyLayout?.showEmpty()
                }
                else -> emptyLayout?.showView()
            }
            // A page with fewer than 20 items is taken as the last one: 13 items disables
            // load-more, while 20 keeps it enabled.
            if (list.size < 20) {
                //不足一页时没有更多数据
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
            emptyLayout?.onRefreshComplete()
        })
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState){
            ProFinishedViewModel.WITHDRAW_SUCCESS -> {
                "撤回成功".toastSuccessMiddle()
                // autoRefresh goes through onRefresh, so pageNum resets to 1 and the list reloads
                // from the first page.
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when(errorState){
            ProFinishedViewModel.QUERY_FAILED -> {
                errorMsg.run {
                    // With nothing shown yet, the message becomes a retryable error screen;
                    // otherwise loaded items stay and only a toast appears.
                    val first = mAdapter?.data?.size == 0
                    if(first){emptyLayout?.showError(this)}else{this.toastFailedMiddle()}
                }
                // Undoes the load-more increment: a failed request for page 3 leaves pageNum at 2,
                // so the next load-more asks for page 3 again.
                if (pageNum > 1) {
                    pageNum--
                }
                emptyLayout?.onRefreshComplete()
            }
        }
    }

    override fun viewModelClass(): Class<ProFinishedViewModel> = ProFinishedViewModel::class.java

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
