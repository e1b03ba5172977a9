/*
 * Shows a paged list of state-change records for one asset, with keyword search, and opens a web
 * detail page when a record is tapped. The asset id comes from the intent extra written by jump.
 * Refresh, load-more, search edits, error retry and the "refresh_approve_list" bus event all set
 * the shared pageNum, then call requestData, which asks the view model for that page. When a page
 * arrives, observe replaces or appends rows and sets the empty and no-more-data states. onError
 * and observe read pageNum only when the response arrives, so it must be updated before each
 * request.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.StateChangeRecordAdapter
import com.dordalin.module_asset.bean.StateChangeRecordBean
import com.dordalin.module_asset.vm.MyStateChangeRecordViewModel
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import kotlinx.android.synthetic.main.main_activity_my_state_change_record.*

class StateChangeRecordActivity : BaseVmActivity<MyStateChangeRecordViewModel>() {
    // Created only when emptyLayout exists; otherwise it stays null and every later use is
    // null-safe.
    private var mAdapter: StateChangeRecordAdapter? = null
    // Stays empty when no extra was passed, and is sent unchanged with every request.
    private var assetsId: String = ""
    // One-based page index; a value of 1 makes observe replace the list instead of appending to
    // it.
    private var pageNum: Int = 1

    companion object {
        private const val ASSETS_ID = "assets_id"

        @JvmStatic
        fun jump(context: Context, assetsId: String = "") {
            val intent = Intent(context, StateChangeRecordActivity::class.java)
            intent.putExtra(ASSETS_ID, assetsId)
            context.startActivity(intent)
        }
    }

    override fun initEvents() {

        // A null intent or a missing extra both give an empty id.
        assetsId = intent?.getStringExtra(ASSETS_ID) ?: ""

        emptyLayout?.let {
            mAdapter = StateChangeRecordAdapter(arrayListOf())
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                val bean = adapter.data[position] as StateChangeRecordBean? ?: return@setOnItemClickListener

                // Joins the H5 base URL, the record's process instance id (empty when followInfo
                // or its id is null), fixed type and system parameters, the current user token and
                // an empty category.
                val url =
                    HttpConstants.h5_base_url + "flowDetail?processed=false&procInsId=" + (bean.followInfo?.processInstanceId
                        ?: "") + "&procInsType=INS_ASSETS_CHANGE&system=10&userToken=" + UserInfoStore.getToken() + "&category="
                WebActivity.jump(this@StateChangeRecordActivity, url, "状态变更")
            }

            it.adapter = mAdapter
            // Retry keeps the current pageNum, so it re-requests the page that failed.
            it.setErrorClickListener {
                requestData(getKeyWords())
            }
            it.mode = 1
            it.onRefreshListener = object : MaterialRefreshListener {

                override fun onRefresh() {
                    // Resetting to 1 makes observe clear the old rows before adding the new page.
                    pageNum = 1
                    requestData(getKeyWords())
                }

                override fun onRefreshLoadMore() {
                    // Incremented before the request; onError steps it back if this page fails.
                    pageNum++
                    requestData(getKeyWords())
                }
            }
        }

        setOnClickListener(R.id.ivBack, R.id.ivClearContent)

        etSearchKeyword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Every edit, including the clear button, reruns the search from page 1. It uses the
            // raw text, which, unlike getKeyWords, is not trimmed.
            override fun afterTextChanged(p0: Editable?) {
                if (StringUtils.isEmpty(p0)) {
                    ivClearContent?.visibility = View.GONE
                } else {
                    ivClearContent?.visibility = View.VISIBLE
                }

                pageNum = 1
                requestData(p0.toString())

            }

        })

        // Reloads the first page with the current keyword when another screen posts this event.
        Bus.observe<String>("refresh_approve_list", this) {
            pageNum = 1
            requestData(getKeyWords())
        }

        requestData(getKeyWords())
    }

    fun getKeyWords(): String {
        // Trimmed text; empty when the view or its text is null.
        return etSearchKeyword?.text?.toString()?.trim() ?: ""
    }

    private fun requestData(keyWords: String) {

        // The loading view appears only for a first-page request on an empty list, so a refresh
        // over existing rows keeps them visible.
        if (pageNum == 1) {
            if (mAdapter != null && mAdapter!!.data != null && mAdapter!!.data.size == 0) {
                emptyLayout?.showLoading()
            }
        }
        mViewModel.stateChangeList(pageNum, assetsId, keyWords)
    }

    override fun observe() {
        // Page 1 replaces the rows and later pages append; for example, 20 existing rows plus a
        // 20-row page 2 give 40.
        mViewModel.stateChangeRecordList.observe(this) {
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)

            // The choice between the empty view and the list depends on the total row count, not
            // on the size of this page.
            if ((mAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }

            emptyLayout?.onRefreshComplete()

            // This compares the last page. Pages of 20, 20 and 5 end load-more after the third.
            if (it.size < AppConstants.PAGE_SIZE) {
                emptyLayout?.pullToRefreshView?.let {
                    it.setNoMoreData(true)
                }
            } else {
                emptyLayout?.pullToRefreshView?.let {
                    it.setNoMoreData(false)
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_my_state_change_record
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                finish()
            }

            R.id.ivClearContent -> {
                // Clearing the text fires afterTextChanged, which hides this button and reloads
                // page 1.
                etSearchKeyword?.setTextString("")
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only errorState 0 is handled here. A first-page failure shows the error view; a later
        // failure steps pageNum back, so a failed page 3 returns it to 2 and the next load-more
        // retries page 3.
        if (errorState == 0) {
            emptyLayout?.onRefreshComplete()
            if (pageNum == 1) {
                emptyLayout?.showError(errorMsg)
            } else {
                pageNum--
                errorMsg.toastFailedMiddle()
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Reloads the current pageNum with the current keyword after any success.
        requestData(getKeyWords())
    }

    override fun viewModelClass(): Class<MyStateChangeRecordViewModel> {
        return MyStateChangeRecordViewModel::class.java
    }

}
