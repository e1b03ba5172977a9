/*
 * Shows a paged list of approval requests and lets the user agree to or reject an item after a
 * confirmation dialog. initEvents wires the list, pull-to-refresh, load-more and item buttons,
 * then starts the first load. requestData asks the view model for the current page. observe merges
 * each result page into the adapter. onSuccess and onError handle the outcomes. The pageNum field
 * is shared by all these paths, so every reload first resets it to 1.
 */
package com.dordalin.module_asset.fragment

import android.os.Bundle
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.ApproveAdapter
import com.dordalin.module_asset.bean.ApproveBean
import com.dordalin.module_asset.listener.DialogOperationCallback
import com.dordalin.module_asset.vm.CommonApproveViewModel
import com.dordalin.module_asset.widget.ApproveDialog
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class CommonApproveFragment : BaseVMFragment<CommonApproveViewModel>() {

    /**
     * Stays null until initEvents creates it, so code that runs earlier sees null and does nothing
     * through the safe calls.
     */
    private var mAdapter: ApproveAdapter? = null

    /**
     * One-based page of the next or latest request; observe and onError read it to decide between
     * replacing and appending rows, and between a full error screen and a toast.
     */
    private var pageNum = 1

    companion object {

        private const val APPROVE_TYPE = "approve_type"
        private const val SUB_TYPE = "sub_type"

        @JvmStatic
        fun newInstance(approveType: Int, subType: Int): CommonApproveFragment {
            val fragment = CommonApproveFragment()
            val bundle = Bundle()
            bundle.putInt(APPROVE_TYPE, approveType)
            bundle.putInt(SUB_TYPE, subType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun viewModelClass(): Class<CommonApproveViewModel> = CommonApproveViewModel::class.java

    override fun getLayoutResId(): Int {
        return R.layout.main_common_approve_fragment
    }

    override fun initEvents() {
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter = ApproveAdapter(ArrayList())
            setAdapter(mAdapter)
            setErrorClickListener {
                requestData()
            }
            // The adapter is attached before the listeners, so a refresh can never fire against a
            // missing adapter.
            setMode(1)
            setOnRefreshListener(object : MaterialRefreshListener {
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
        mAdapter?.apply {
            // The cast assumes every adapter row is an ApproveBean, which holds because only
            // it.results pages are added in observe.
            setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as ApproveBean
                when (view.id) {
                    R.id.tvAgree -> {
                        // Flag 1 means agree and 2 means reject; the same value chooses the dialog
                        // question and is sent to agreeOrRejectApprove.
                        showAgreeOrRejectDialog(1, bean)
                    }
                    R.id.tvReject -> {
                        showAgreeOrRejectDialog(2, bean)
                    }
                }
            }
            setOnItemClickListener { _, _, _ ->
            }
        }
        requestData()

        // Another screen can post this event to make the list reload from page 1 while this
        // fragment's lifecycle is active.
        Bus.observe<String>("refresh_approve_list", this) {
            pageNum = 1
            requestData()
        }
    }

    fun requestData() {
        // The full-screen loader appears only for a first page on an empty list, so a
        // pull-to-refresh keeps the current rows visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.queryApproveInfo(pageNum)
    }

    override fun observe() {
        mViewModel.apply {
            approveList.observe(this@CommonApproveFragment) {
                // Page 1 replaces the rows and later pages append, so a refresh never duplicates
                // items.
                if (pageNum == 1) {
                    mAdapter?.data?.clear()
                }
                mAdapter?.addData(it.results)
                if ((mAdapter?.data?.size ?: 0) == 0) {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                } else {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                }
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
                // Elvis binds tighter than >=, so a null adapter counts as 0. With 20 rows loaded
                // and total 20, load-more is switched off.
                if (mAdapter?.data?.size ?: 0 >= it.total) {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
                } else {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
                }
            }
        }
    }

    /**
     * Each success state reloads page 1, including states without a toast, such as state 2.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            0 -> {
                "同意成功".toastSuccessMiddle()
            }
            1 -> {
                "拒绝成功".toastSuccessMiddle()
            }
            3 -> {
                "撤回成功".toastSuccessMiddle()
            }
        }
        // Reloads from the first page so the list reflects the changed approval.
        pageNum = 1
        requestData()
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only state 2 gets this handling. Other error states leave the list and pageNum
        // unchanged.
        if (errorState == 2) {
            if (pageNum == 1) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                // Undoes the increment from onRefreshLoadMore. If page 3 fails, pageNum goes back
                // to 2 and the next load-more asks for page 3 again.
                pageNum--
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
                errorMsg.toastFailedMiddle()
            }
        }
    }

    /**
     * 弹出同意或拒绝理由的弹窗
     */
    private fun showAgreeOrRejectDialog(actionFlag: Int, bean: ApproveBean) {
        // Null when leader is null, so the check below also returns in that case. Because the
        // predicate includes allocationType == 0, any other allocationType never matches and the
        // dialog is shown.
        val index = bean.leader?.indexOfFirst { it.status == "0" && it.hasFiles && it.approveUserId == UserInfoStore.getUserID() && bean.allocationType == 0 }
        // 领导列表为空，或当前用户存在待审批的调出记录时，不弹出对话框
        if (index != -1) return
        ApproveDialog(if (actionFlag == 1) "确定同意该申请？" else "确定拒绝该申请？", object : DialogOperationCallback {
            override fun onClickPositiveBtn(remarks: String) {
                // Runs only when the positive button is tapped; the entered remarks go with the
                // allocation id and type.
                mViewModel.agreeOrRejectApprove(bean.allocationId, actionFlag, remarks, bean.allocationType)
            }
        }).show(childFragmentManager, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
