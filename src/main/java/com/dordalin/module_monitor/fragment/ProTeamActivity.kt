/*
 * Shows the paged team-member list for one project, with a total count, for a `ProBean` handed
 * over in the intent. `jump` stores the bean as a `Serializable` extra, and `initEvents` reads it
 * back, wires the adapter and refresh layout, subscribes to a bus event and then loads page 1.
 * `observe` writes the total, replaces or appends rows and turns load-more on or off by comparing
 * the row count with the total. `onError` steps `pageNum` back after a failed later page.
 * `requestData` sends nothing until `proBean` is set.
 */
package com.dordalin.module_monitor.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ProTeamAdapter
import com.dordalin.module_monitor.bean.MasterUserBean
import com.dordalin.module_monitor.vm.ProTeamViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_fragment_pro_team.*
import java.io.Serializable

class ProTeamActivity : BaseVmActivity<ProTeamViewModel>() {

    private var proBean: ProBean? = null
    private var mAdapter: ProTeamAdapter? = null

    private var pageNum = 1

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_pro_team
    }

    override fun viewModelClass(): Class<ProTeamViewModel> {
        return ProTeamViewModel::class.java
    }

    override fun initEvents() {
        // The safe cast yields null when the extra is missing or of another type, and
        // `requestData` then stops before asking the view model.
        proBean = intent?.getSerializableExtra(PRO_BEAN) as? ProBean

        emptyLayout?.let { mEmptyLayout ->
            val adapter = ProTeamAdapter(arrayListOf())
            adapter.setOnItemClickListener { adapter1, view, position ->
                val itemData = adapter1.data[position] as MasterUserBean
            }
            //将adapter成员变量保存
            mAdapter = adapter

            mEmptyLayout.setAdapter(mAdapter)
            mEmptyLayout.setMode(1)
            mEmptyLayout.setErrorClickListener {
                requestData()
            }
            mEmptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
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

        //刷新数据
        Bus.observe<String>("refresh_appeal_deal_list", this) {
            // Posting "refresh_appeal_deal_list" on the bus makes this screen start its own
            // pull-to-refresh while it is observing.
            emptyLayout?.pullToRefreshView?.autoRefresh()
        }

        // Runs last, after `proBean` and `mAdapter` exist, so that the first page can show loading
        // and be requested.
        requestData()
    }

    override fun observe() {
        mViewModel.baseRowBean.observe(this) { bean ->
            tvTotal?.text = "总人数 ${bean.total}人"

            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            // Null rows are treated as an empty page, leaving existing rows as they were.
            mAdapter?.addData((bean.rows ?: arrayListOf()))
            if ((mAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            emptyLayout?.onRefreshComplete()

            // Example: with total 25, pages of 10, 10 and 5 rows give 10 and 20 (load-more stays
            // on) and then 25 ≥ 25, so load-more is turned off.
            if ((mAdapter?.data?.size ?: 0) >= bean.total) {
                //隐藏掉加载更多
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == ProTeamViewModel.QUERY_LIST_FAILED) {
            // A failed later page is asked for again on the next load-more.
            if (pageNum > 1) pageNum--
            if ((mAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showError(errorMsg)
            } else {
                emptyLayout?.showView()
                errorMsg.toastFailedMiddle()
            }
            // Refresh completion happens here only for this error state; other states leave any
            // refresh indicator running.
            emptyLayout?.onRefreshComplete()
        }
    }

    companion object {
        private const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun jump(context: Context, proBean: ProBean) {
            val intent = Intent(context, ProTeamActivity::class.java).apply {
                // The cast selects the `Serializable` overload of `putExtra`, which
                // `getSerializableExtra` in `initEvents` reads back.
                this.putExtra(PRO_BEAN, proBean as Serializable)
            }
            context.startActivity(intent)
        }
    }

    private fun requestData() {
        if (pageNum == 1) {
            if (mAdapter != null && mAdapter?.data?.size == 0) {
                emptyLayout?.showLoading()
            }
        }
        // With no project the loading page may already be showing, and no request is made.
        proBean ?: return
        mViewModel.masterUserList(proBean!!, pageNum)
    }




    override fun onSingleClick(view: View) {
        when (view.id) {

        }
    }
}
