/*
 * Shows a searchable, paged list of asset transfer records, filtered by an asset id taken from the
 * launch intent. Refresh, load-more, search edits, the bus event and error handling all change
 * pageNum and then call requestData. requestData asks the view model for that page, and the
 * observer set up in observe merges the result into the adapter and sets the empty, content or
 * no-more-data state. Tapping a record that has a process instance id opens its approval flow in a
 * web page, with the user's token in the URL.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.AssetsTransferRecordAdapter
import com.dordalin.module_asset.bean.TransferRecordBean
import com.dordalin.module_asset.vm.AssetTransferRecordViewModel
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils

/**
 *  资产调拨记录
 */
class AssetTransferRecordActivity : BaseVmActivity<AssetTransferRecordViewModel>() {

    /**
     * Created only when the EmptyLayout exists, so every adapter use below is null-safe and does
     * nothing without that layout.
     */
    private var mAdapter: AssetsTransferRecordAdapter? = null
    /**
     * Page number for the next request, starting at 1; page 1 replaces the list and later pages
     * append to it.
     */
    private var pageNum: Int = 1
    private var assetsId = ""

    override fun getLayoutResId(): Int {
        return R.layout.u_activity_my_transfer_record
    }

    override fun viewModelClass(): Class<AssetTransferRecordViewModel> {
        return AssetTransferRecordViewModel::class.java
    }

    override fun initEvents() {
        // Set by jump; falls back to "" when the extra is missing.
        assetsId = intent?.getStringExtra(ASSETS_ID) ?: ""

        findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
            mAdapter = AssetsTransferRecordAdapter(arrayListOf())
            mAdapter?.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as TransferRecordBean
                val processInstanceId = bean.followInfo?.processInstanceId ?: ""
                val h5ProcessInstanceId = bean.followInfo?.processInstanceId ?: ""
                // Records without a process instance id do nothing on tap.
                if (StringUtils.isEmpty(processInstanceId)) {
                    return@setOnItemClickListener
                }
                // The query carries the process id, the record's buzyKey type ("" when null) and
                // the current user token.
                val url =
                    "${HttpConstants.h5_base_url}flowDetail?processed=false&procInsId=$h5ProcessInstanceId&procInsType=${bean.followInfo?.buzyKey?:""}&system=10&userToken=${UserInfoStore.token}&category="
                WebActivity.jump(this, url, "资产调拨")
            }
            it.adapter = mAdapter
            // Retry reloads whatever page pageNum holds now, with the current search text.
            it.setErrorClickListener {
                requestData(getKeyWords())
            }
            it.setMode(1)
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData(getKeyWords())
                }

                override fun onRefreshLoadMore() {
                    // Moves to the next page before requesting; onError moves it back if that page
                    // fails.
                    pageNum++
                    requestData(getKeyWords())
                }
            })
        }
        setOnClickListener(
            R.id.ivBack,
            R.id.ivClearContent
        )
        findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs on every edit, including the clear done by ivClearContent, so each change
            // restarts the search from page 1.
            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isEmpty(s)) {
                    findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.VISIBLE
                }
                pageNum = 1
                // Sends the text as typed, without the trim that getKeyWords applies.
                requestData(s.toString())
            }
        })
        // When a "refresh_approve_list" event is posted, the list reloads from page 1 while this
        // activity observes.
        Bus.observe<String>("refresh_approve_list", this) {
            pageNum = 1
            requestData(getKeyWords())
        }
        // First load when the screen opens.
        requestData(getKeyWords())
    }

    fun getKeyWords(): String {
        return findViewById<EditText>(R.id.etSearchKeyword)?.text?.toString()?.trim() ?: ""
    }

    private fun requestData(keyWords: String) {
        // The loading view appears only for a first page on an empty list, so a pull-to-refresh
        // keeps the current rows visible.
        if (pageNum == 1) {
            if (mAdapter?.data?.size == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
            }
        }
        getMViewModel().transferRecordList(pageNum, assetsId, keyWords)
    }

    override fun observe() {
        getMViewModel().transferRecordList.observe(this) {
            // Page 1 replaces the old rows; any other page is appended after them.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            // The empty view depends on the whole list, not the last page, so an empty later page
            // still shows the loaded rows.
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()

            // This checks the size of the page just received: fewer than 20 rows turns load-more
            // off.
            if (it.size < AppConstants.PAGE_SIZE) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Any success signal reloads the current page with the current keywords.
        requestData(getKeyWords())
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only error state 0 changes the UI; every other state is ignored here.
        if (errorState != 0) {
            return
        }
        findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        // A failed first page swaps the list for the error view, whose retry calls requestData
        // again.
        if (pageNum == 1) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
        } else {
            // Rolls back the load-more step, so after page 3 fails pageNum is 2 and the next pull
            // asks for page 3 again.
            pageNum--
            errorMsg.toastFailedMiddle()
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.ivClearContent -> {
                findViewById<EditText>(R.id.etSearchKeyword)?.setTextString("")
            }
        }
    }

    companion object {
        private const val ASSETS_ID = "assets_id"

        @JvmStatic
        fun jump(context: Context, assetsId: String = "") {
            val intent = Intent(context, AssetTransferRecordActivity::class.java)
            intent.putExtra(ASSETS_ID, assetsId)
            context.startActivity(intent)
        }
    }
}
