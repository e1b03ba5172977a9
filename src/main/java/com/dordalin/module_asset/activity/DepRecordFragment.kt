/*
 * Shows a paged list of depreciation records for one asset and depreciation type, fetched through
 * DepRecordViewModel and drawn inside an EmptyLayout that switches between loading, empty, error
 * and content states. initEvents reads the arguments, wires the adapter, refresh and load-more
 * callbacks, row clicks and an event-bus refresh, then sends the first request. observe merges
 * each returned page into the adapter. pageNum is the shared cursor: refresh and the bus event
 * reset it to 1, load-more increments it, and a failed load-more rolls it back in onError so the
 * next attempt asks for the same page.
 */
package com.dordalin.module_asset.activity

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.dordalin.module_library.constants.AppConstants
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.DepRecordAdapter
import com.dordalin.module_asset.bean.ApproveBean
import com.dordalin.module_asset.bean.DepRecordBean
import com.dordalin.module_asset.vm.DepRecordViewModel
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_xpopup.CommonDialogUtils

class DepRecordFragment : BaseVMFragment<DepRecordViewModel>() {
    private var mAdapter: DepRecordAdapter? = null
    /**
     * Falls back to "2" both here and when the argument is absent; assetsId falls back to an empty
     * string.
     */
    private var depType = "2"
    private var assetsId = ""
    /**
     * 1-based page index; page 1 replaces the list, later pages append to it.
     */
    private var pageNum = 1

    override fun getLayoutResId(): Int = R.layout.u_fragment_dep_record

    override fun initEvents() {
        depType = arguments?.getString(DEP_TYPE, "2") ?: "2"
        assetsId = arguments?.getString(ASSET_ID, "") ?: ""

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
            mAdapter = DepRecordAdapter(mutableListOf())
            it.setAdapter(mAdapter)
            it.setErrorClickListener { requestData() }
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

        // A row tap opens that record's approval flow in WebActivity; process id and business key
        // become empty strings when followInfo is null, and the current user token rides in the
        // URL.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as DepRecordBean? ?: return@setOnItemClickListener
            WebActivity.jump(
                mContext ?: return@setOnItemClickListener,
                "${HttpConstants.h5_base_url}flowDetail?processed=false&procInsId=${bean.followInfo?.processInstanceId ?: ""}&procInsType=${bean.followInfo?.buzyKey ?: ""}&system=10&userToken=${UserInfoStore.token}&category=",
                "折旧变更"
            )
        }

        // Any post on this key reloads from page 1, observed only while this fragment's lifecycle
        // is active.
        LiveEventBus.get("refresh_approve_list", String::class.java).observe(this, Observer {
            pageNum = 1
            requestData()
        })

        requestData()
    }

    private fun requestData() {
        // 首次加载显示 Loading
        if (pageNum == 1 && mAdapter?.data?.isEmpty() == true) {
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.stopDepreciationRecordList(pageNum, assetsId, depType)
    }

    override fun observe() {
        mViewModel.stopDepreciationRecordList.observe(this) {
            // Clearing before addData makes a refresh replace the rows instead of duplicating
            // them.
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
            // A short page ends paging: with a page size of 10, a page of 7 rows turns load-more
            // off.
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                it.size < AppConstants.PAGE_SIZE
            )
        }
    }

    /**
     * Success states 0, 1 and 3 each get their own toast; every success state then re-requests the
     * current pageNum.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            0 -> "同意成功".toastSuccessMiddle()
            1 -> "拒绝成功".toastSuccessMiddle()
            3 -> "撤回成功".toastSuccessMiddle()
        }
        requestData()
    }

    /**
     * Only state 2 is handled: on page 1 it shows the error view, whose click retries via
     * requestData; on later pages it undoes the increment and toasts instead.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            2 -> {
                if (pageNum == 1) {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    pageNum--
                    errorMsg.toastFailedMiddle()
                }
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            }
        }
    }

    private fun showWithdrawConfirmDialog(bean: ApproveBean) {
        CommonDialogUtils.showConfirmDialog(
            mContext ?: return,
            "提示",
            "确定撤回该申请？",
            done = { }
        )
    }

    override fun viewModelClass(): Class<DepRecordViewModel> = DepRecordViewModel::class.java

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val DEP_TYPE = "dep_type"
        private const val ASSET_ID = "asset_id"

        @JvmStatic
        fun newInstance(depType: String, assetsId: String = ""): DepRecordFragment {
            val fragment = DepRecordFragment()
            val args = Bundle()
            args.putString(DEP_TYPE, depType)
            args.putString(ASSET_ID, assetsId)
            fragment.arguments = args
            return fragment
        }
    }
}
