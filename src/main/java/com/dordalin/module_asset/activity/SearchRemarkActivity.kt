/*
 * Lets the user search parts by keyword and returns the tapped part to the calling screen as the
 * result. Typing, refresh and load-more all change keyword or page and then call requestData,
 * which asks the view model for that page. Results arrive in observe, which merges them into the
 * adapter and uses the reported total to decide whether more pages remain. onError shows the
 * failure and undoes a page advance, so the next load-more asks for the same page again.
 */
package com.dordalin.module_asset.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.PartAdapter
import com.dordalin.module_asset.vm.SearchRemarkViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class SearchRemarkActivity : BaseVmActivity<SearchRemarkViewModel>() {
    private var keyword: String = ""
    private var page = 1
    private var mAdapter: PartAdapter? = null

    override fun getLayoutResId(): Int = R.layout.main_activity_search_remark

    override fun viewModelClass(): Class<SearchRemarkViewModel> = SearchRemarkViewModel::class.java

    override fun initEvents() {
        findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object : TextWatcher {
            // Each text change starts a new search from page 1, so every keystroke sends a
            // request.
            override fun afterTextChanged(s: Editable?) {
                page = 1
                keyword = s.toString()
                requestData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter = PartAdapter(arrayListOf())
            // The tapped part goes back under "part_bean" with RESULT_OK, and the activity closes.
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                val bean = mAdapter?.data?.get(position)
                val intent = Intent()
                intent.putExtra("part_bean", bean)
                setResult(RESULT_OK, intent)
                finish()
            }
            setAdapter(mAdapter)
            setErrorClickListener {
                requestData()
            }
            setMode(3)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    page = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    page += 1
                    requestData()
                }
            })
        }
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            finish()
        }
        requestData()
    }

    private fun requestData() {
        // The loading screen is shown only for a first page with no rows on screen.
        if (page == 1 && mAdapter?.data?.isEmpty() == true) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.queryParts(keyword, page)
    }

    override fun observe() {
        mViewModel.partList.observe(this) {
            // Page 1 replaces the rows and later pages append them.
            if (page == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it.results)

            if (mAdapter?.data?.size ?: 0 == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // Load-more stops once the rows shown reach the reported total, e.g. total 45: 40 rows
            // leaves it on, 45 turns it off.
            if ((mAdapter?.data?.size ?: 0) >= it.total) {
                this.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                this.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            // For QUERY_FAILED, the first page shows the error screen and later pages only show a toast.
            SearchRemarkViewModel.QUERY_FAILED -> {
                if (page == 1) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    errorMsg.toastFailedMiddle()
                }
            }
            // For QUERY_EMPTY, only the first page reacts, showing the empty screen with the message.
            // Other states are ignored.
            SearchRemarkViewModel.QUERY_EMPTY -> {
                if (page == 1) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty(errorMsg)
                }
            }
        }
        findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        // This rollback runs for every error state, QUERY_EMPTY included, so the next load-more
        // retries that page.
        if (page > 1) {
            page -= 1
        }
    }
}
