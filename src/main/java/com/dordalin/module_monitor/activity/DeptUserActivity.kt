/*
 * Shows the members of one department as a paged, pull-to-refresh list that a search keyword can
 * filter. The department arrives as a serialized extra put there by jump. initEvents wires the
 * adapter, refresh callbacks and search box, then sends the first request. requestData passes
 * pageNum, the department id and the keyword to the view model. observe fills the adapter and sets
 * the empty and no-more states, while onError undoes a failed page step. pageNum is the shared
 * state: pull-to-refresh sets it to 1 and load-more increments it.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.DeptUserAdapter
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.vm.DeptUserViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils

/**
 * 按部门查看成员
 */
class DeptUserActivity : BaseVmActivity<DeptUserViewModel>() {

    /**
     * Created in initEvents only when the EmptyLayout is found, so every later use goes through
     * null-safe calls.
     */
    private var mAdapter: DeptUserAdapter? = null
    private var deptBean: DeptBean? = null
    /**
     * Page 1 makes observe replace the rows; any higher page appends to them.
     */
    private var pageNum = 1

    companion object {
        const val DEPT_BEAN = "dept_bean"

        @JvmStatic
        fun jump(context: Context, deptBean: DeptBean) {
            val intent = Intent(context, DeptUserActivity::class.java)
            intent.putExtra(DEPT_BEAN, deptBean)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_dept_user_list
    }

    override fun viewModelClass(): Class<DeptUserViewModel> {
        return DeptUserViewModel::class.java
    }

    override fun initEvents() {
        // as? gives null when the extra is missing or of another type; then the title is blank and
        // requests send an empty department id.
        deptBean = intent?.getSerializableExtra(DEPT_BEAN) as? DeptBean
        val titleBar = findViewById<TitleBarView>(R.id.titleBar)
        titleBar?.let { it.setTitleText(deptBean?.label ?: "") }

        val emptyLayout = findViewById<EmptyLayout>(R.id.emptyLayout)
        emptyLayout?.let {
            mAdapter = DeptUserAdapter(ArrayList())
            mAdapter?.let {
                it.setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as MemberBean
                    OtherInfoActivity.jump(this, bean, true)
                }
                emptyLayout.setAdapter(it)
                emptyLayout.setMode(1)
                //点击重试时触发的操作
                emptyLayout.setErrorClickListener {
                    // Retry reuses the current pageNum rather than resetting it.
                    requestData()
                }
                emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                    override fun onRefresh() {
                        // Back to page 1 so observe clears the old rows before adding the new
                        // ones.
                        pageNum = 1
                        requestData()
                    }

                    override fun onRefreshLoadMore() {
                        // Incremented before the request; if it fails, onError steps back (for
                        // example 2 → 3, fail → 2), so the next load-more asks for page 3 again.
                        pageNum++
                        requestData()
                    }

                })
            }
        }

        findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Both branches refresh the list, so every edit to the keyword reloads; only the
                // clear button's visibility differs.
                if (!StringUtils.isEmpty(s)) {
                    findViewById<ImageView>(R.id.ivClearContent)?.let { it.visibility = View.VISIBLE }
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
                        it.getPullToRefreshView()?.let { it.autoRefresh() }
                    }
                } else {
                    findViewById<ImageView>(R.id.ivClearContent)?.let { it.visibility = View.GONE }
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
                        it.getPullToRefreshView()?.let { it.autoRefresh() }
                    }
                }
            }
        })
        // Returning false leaves the default editor-action handling in place.
        findViewById<EditText>(R.id.etSearchKeyword)?.setOnEditorActionListener { v, actionId, event -> false }
        // Routes the clear button's taps to onSingleClick.
        setOnClickListener(R.id.ivClearContent)

        requestData()
    }

    private fun requestData() {
        // The full-screen loader appears only on page 1 with no rows, so a refresh over existing
        // rows keeps them visible.
        if (pageNum == 1) {
            mAdapter?.let {
                if (it.data.isEmpty()) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.let { it.showLoading() }
                }
            }
        }
        // A missing department id or keyword is sent as an empty string.
        mViewModel.userList(pageNum, deptBean?.id ?: "", findViewById<EditText>(R.id.etSearchKeyword)?.text?.toString() ?: "")
    }

    override fun observe() {
        mViewModel.userList.observe(this, Observer {
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)

            (mAdapter?.data?.size ?: 0).let {
                if (it == 0) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.let { it.showEmpty() }
                } else {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.let { it.showView() }
                }
            }

            // Treats 20 as the page size and tests only this response: 20 rows keeps load-more on,
            // while 7 rows marks the end.
            if (it.size < 20) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
                    it.getPullToRefreshView()?.let {
                        it.setNoMoreData(true)
                    }
                }
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
                    it.getPullToRefreshView()?.let {
                        it.setNoMoreData(false)
                    }
                }
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.let { it.onRefreshComplete() }
        })
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Page 1 is never decremented, so pageNum stays at 1 or above.
        if (pageNum > 1) pageNum--
        when (errorState) {
            DeptUserViewModel.QUERY_LIST_FAILED -> {

                // EmptyLayout页面，请求接口失败正常情况下展示加载出错（null）,下拉刷新出错toast，防止刷新故障界面覆盖正常界面
                val size = mAdapter?.data?.size ?: 0
                if (size == 0) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.let { it.showError(errorMsg) }
                } else {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.let { it.showView() }
                    errorMsg.toastFailedMiddle()
                }
                findViewById<EmptyLayout>(R.id.emptyLayout)?.let { it.onRefreshComplete() }

            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivClearContent -> {
                findViewById<EditText>(R.id.etSearchKeyword)?.setTextString("")
                findViewById<EditText>(R.id.etSearchKeyword)?.clearFocus()
            }
        }
    }

}
