/*
 * Shows a paged, pull-to-refresh list of maintenance records for one node type, filtered by
 * keywords taken from the host activity. initEvents builds the adapter and wires the EmptyLayout
 * callbacks, which set pageNum and call requestData; results come back through recordList, and
 * failures come back through onError. pageNum is shared state: the recordList observer replaces
 * the rows when it is 1 and appends them otherwise, while onError steps it back after a later page
 * fails. A row tap opens AssetOverhaulEditActivity with that row's bean, and beans delivered on
 * oldMaintainEditBean are opened with nodeInfo set to "4".
 */
package com.dordalin.module_asset.fragment

import com.dordalin.module_asset.R
import com.dordalin.module_asset.activity.AllMaintainRecordActivity
import com.dordalin.module_asset.activity.AssetOverhaulEditActivity
import com.dordalin.module_asset.adapter.MaintainRecordAdapter
import com.dordalin.module_asset.bean.OverhaulEditBean
import com.dordalin.module_asset.vm.MaintainRecordViewModel
import com.dordalin.module_library.constants.AppConstants
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class MaintainRecordFragment : BaseVMFragment<MaintainRecordViewModel>() {

    companion object {
        const val NODE_TYPE = "node_type"          //类型
    }

    private var mAdapter: MaintainRecordAdapter? = null
    /**
     * Refresh resets this to 1 and load-more raises it before requesting, so it always names the
     * page in flight.
     */
    var pageNum = 1
    /**
     * Comes from the fragment arguments and is empty when absent; it goes to the adapter and to
     * every list query.
     */
    private var nodeType = ""

    override fun getLayoutResId(): Int {
        return R.layout.u_maintain_record_fragment
    }

    override fun initEvents() {
        nodeType = bundle?.getString(NODE_TYPE) ?: ""
        // Without the EmptyLayout no adapter is made, so requestData skips the loading view and
        // the observers do nothing to rows.
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.also { emptyLayout ->
            mAdapter = MaintainRecordAdapter(arrayListOf()).apply {
                this.nodeType = this@MaintainRecordFragment.nodeType
                setOnItemClickListener { adapter, _, position ->
                    val bean = (adapter.data[position] as OverhaulEditBean)
                    mContext?.let {
                        AssetOverhaulEditActivity.jump(it, null, bean)
                    }
                }
                setOnItemChildClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as OverhaulEditBean
                    when (view.id) {
                        R.id.llOldID -> {
                            // A null oldId is sent as an empty string.
                            mViewModel.queryMaintainRecord(bean.oldId ?: "")
                        }
                    }
                }
            }

            emptyLayout.setAdapter(mAdapter!!)
            // Retry reuses the current pageNum and reads the keywords afresh.
            emptyLayout.setErrorClickListener { requestData(keyWords) }
            emptyLayout.setMode(1)
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData(keyWords)
                }

                override fun onRefreshLoadMore() {
                    // If page 2 fails, onError brings this back to 1, so the next load-more asks
                    // for page 2 again.
                    pageNum++
                    requestData(keyWords)
                }
            })
        }
    }

    override fun lazyLoadData() {
        requestData(keyWords)
    }

    val keyWords:String
        get() {
            // Empty unless the host is AllMaintainRecordActivity, and a null from getKeyWords also
            // becomes empty.
            return if (mContext is AllMaintainRecordActivity) (mContext as? AllMaintainRecordActivity)?.getKeyWords() ?: "" else ""
        }

    fun requestData(keyWords:String) {
        // The loading view appears only for a first page with no rows, so a pull-to-refresh keeps
        // the current rows visible.
        if (pageNum == 1 && mAdapter != null && mAdapter!!.data != null && mAdapter!!.data.isEmpty()) {
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.queryMaintainRecord(nodeType,pageNum,keyWords)
    }

    override fun observe() {
        mViewModel.apply {

            recordList.observe(this@MaintainRecordFragment) {
                //以下是成功后的数据回调
                if (pageNum == 1) {
                    // Page 1 clears the old rows so a refresh replaces them instead of duplicating
                    // them.
                    mAdapter?.data?.clear()
                }
                mAdapter?.addData(it)
                if ((mAdapter?.data?.size ?: 0) == 0) {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                } else {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                }
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()

                // 不足20条时不再加载更多
                if (it.size < AppConstants.PAGE_SIZE) {
                    val emptyLayout = view?.findViewById<EmptyLayout>(R.id.emptyLayout)
                    emptyLayout?.pullToRefreshView?.setNoMoreData(true)

                } else {
                    val emptyLayout = view?.findViewById<EmptyLayout>(R.id.emptyLayout)
                    emptyLayout?.pullToRefreshView?.setNoMoreData(false)
                }
            }

            oldMaintainEditBean.observe(this@MaintainRecordFragment){
                // Sets this on the delivered bean before it is opened.
                it.nodeInfo = "4"
                mContext?.let { context -> AssetOverhaulEditActivity.jump(context,null,it) }
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        //以下是失败时的回调
        when (errorState) {
            // Only QUERY_FAILED is handled. With rows already shown, the list stays and the message
            // is a toast instead of the error view.
            MaintainRecordViewModel.QUERY_FAILED -> {
                if (pageNum > 1) {
                    pageNum--
                }
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
                if ((mAdapter?.data?.size ?: 0) == 0) {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                    errorMsg.toastFailedMiddle()
                }
            }
        }
    }

    override fun viewModelClass() = MaintainRecordViewModel::class.java
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
