/*
 * Shows a searchable, paged user list and opens WellStationAuthMulChooseActivity for the tapped
 * user. pageNum is shared by the refresh listener, the search field and the userList observer.
 * Refresh and every search edit reset it to 1, and load-more increments it. The observer clears
 * the adapter only for page 1, so later pages append. requestData reads the current trimmed
 * keyword on each call, so paging continues within the active search.
 */
package com.dordalin.module_monitor.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.UserAdapter
import com.dordalin.module_monitor.vm.UserChooseViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils

class UserChooseActivity : BaseVmActivity<UserChooseViewModel>() {

    private lateinit var mAdapter: UserAdapter

    /**
     * Page requested last. The observer reads it to decide between replacing and appending rows.
     */
    private var pageNum = 1
    override fun getLayoutResId(): Int = R.layout.main_user_choose_activity

    override fun initEvents() {
        AppConstants.systemType = "1"
        setOnClickListener(intArrayOf(R.id.ivBack, R.id.ivClearContent))
        // initEvents never calls requestData directly. Loading starts from the autoRefresh call
        // chained after this block, once the refresh listener is in place.
        findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
            mAdapter = UserAdapter(arrayListOf()).apply {
                setOnItemClickListener { adapter, _, position ->
                    (adapter.data[position] as UserBean).apply {
                        WellStationAuthMulChooseActivity.jump(this@UserChooseActivity, this)
                    }
                }
            }
            setAdapter(mAdapter)

            setErrorClickListener {
                requestData()
            }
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
        }?.pullToRefreshView?.autoRefresh()

        findViewById<EditText?>(R.id.etSearchKeyword)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit restarts from page 1 with the new keyword, so each keystroke sends a
            // request. Clearing through ivClearContent is included.
            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isEmpty(s)) {
                    findViewById<ImageView?>(R.id.ivClearContent)?.visibility = View.GONE
                } else {
                    findViewById<ImageView?>(R.id.ivClearContent)?.visibility = View.VISIBLE

                }
                pageNum = 1
                requestData()
            }
        })
    }

    private fun requestData() {
        // The loading screen is shown only for an empty list; with rows present, the refresh
        // indicator is the only feedback.
        if (mAdapter.data.isEmpty()) {
            findViewById<EmptyLayout?>(R.id.emptyLayout)?.showLoading()
        }
        val keywordStr: String =
            findViewById<EditText?>(R.id.etSearchKeyword)?.text?.toString()?.trim() ?: ""
        mViewModel.userList(keywordStr, pageNum)
    }

    override fun observe() {
        mViewModel.userList.observe(this) { userList: ArrayList<UserBean> ->
            if (pageNum == 1) {
                mAdapter.data.clear()
            }
            mAdapter.addData(userList)
            // Checked after appending, so an empty later page keeps earlier rows visible. Only a
            // list that is empty overall shows the empty view.
            if (mAdapter.data.size == 0) {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()
            }
            // Fewer than 20 rows in the returned page disables load-more. For example, a first page of 12
            // users allows no further pages.
            if (userList.size < 20) {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
            findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.ivClearContent -> {
                // Clearing the keyword relies on the search field's TextWatcher to hide this
                // button and reload page 1 without a filter.
                findViewById<EditText?>(R.id.etSearchKeyword)?.setTextString("")
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            UserChooseViewModel.QUERY_USER_LIST_FAILED -> {
                // Unlike the chat forwarding screen, any list failure here replaces the view with
                // the error page, even when rows are already shown.
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showError(errorMsg)
            }
        }
    }

    override fun viewModelClass(): Class<UserChooseViewModel> = UserChooseViewModel::class.java
}
