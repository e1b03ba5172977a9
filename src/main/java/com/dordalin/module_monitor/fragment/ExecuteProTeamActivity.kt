/*
 * Shows a paged, refreshable list of a project's members along with a total count. jump passes the
 * project in the Intent, and initEvents connects a ProTeamAdapter to the EmptyLayout before
 * loading the first page. Pull-to-refresh sets pageNum back to 1 and load-more raises it, and both
 * then call requestData. observe and onError both read pageNum to decide whether to replace the
 * list or add to it.
 */
package com.dordalin.module_monitor.fragment

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ProTeamAdapter
import com.dordalin.module_monitor.bean.MasterUserBean
import com.dordalin.module_monitor.vm.ExecuteProTeamViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class ExecuteProTeamActivity : BaseVmActivity<ExecuteProTeamViewModel>() {
    companion object {
        private const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun jump(context: Context, proBean: ProBean){
            val intent = Intent(context, ExecuteProTeamActivity::class.java)
            intent.putExtra(PRO_BEAN, proBean)
            context.startActivity(intent)
        }
    }

    private var proBean: ProBean? = null
    /**
     * One-based page index shared by requestData, observe and onError.
     */
    private var pageNum = 1

    private var mAdapter : ProTeamAdapter? = null
    override fun initEvents() {
        proBean = intent?.getSerializableExtra(PRO_BEAN) as? ProBean
        val emptyLayout = findViewById<EmptyLayout>(R.id.emptyLayout)
        // When the layout has no EmptyLayout, no adapter is created, but the first request is
        // still sent; the adapter calls in observe are null-safe.
        if (emptyLayout != null) {
            mAdapter = ProTeamAdapter(ArrayList())
            mAdapter!!.setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as MasterUserBean
            }
            emptyLayout.setAdapter(mAdapter!!)
            emptyLayout.setMode(1)
            // Tapping the error view retries whichever page pageNum currently points at.
            emptyLayout.setErrorClickListener {
                requestData()
            }
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()

                }
                override fun onRefreshLoadMore() {
                    pageNum ++
                    requestData()
                }
            })
        }
        requestData()
    }

    private fun requestData(){
        if (pageNum == 1){
            // The loading view only appears for a first page with an empty list, so refreshing a
            // filled list keeps its rows on screen.
            val needShowLoading = mAdapter?.data?.isEmpty() == true
            if (needShowLoading){
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
            }
        }
        val proBean = proBean ?: return
        getMViewModel().masterUserList(proBean, pageNum)
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_pro_team_execute
    }

    override fun observe() {
        getMViewModel().baseRowBean.observe(this){
            findViewById<TextView>(R.id.tvTotal)?.text = "总人数 (${it.total}人)"
            // A first-page result replaces the rows and later pages add to them, e.g. page 2 after
            // 20 rows makes 40.
            if (pageNum == 1){
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it.rows?: arrayListOf())
            if ((mAdapter?.data?.size ?: 0) == 0){
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            }else{
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            // With a total of 25, 20 loaded rows leave load-more enabled, while 25 turn it off.
            if (( mAdapter?.data?.size?:0) >= it.total ){
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            }else{
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only list-query failures are handled here; other error states are ignored.
        if (errorState == ExecuteProTeamViewModel.QUERY_LIST_FAILED){
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // A failed later page is asked for again on the next load-more.
            if (pageNum > 1) pageNum --
            if ((mAdapter?.data?.size ?: 0) == 0){
                // The full error view appears only when there are no rows to keep showing.
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                return
            }
            // If earlier rows exist, they stay visible and the message is shown as a toast
            // instead.
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            errorMsg.toastFailedMiddle()
        }
    }

    override fun viewModelClass(): Class<ExecuteProTeamViewModel> {
        return ExecuteProTeamViewModel::class.java
    }
}
