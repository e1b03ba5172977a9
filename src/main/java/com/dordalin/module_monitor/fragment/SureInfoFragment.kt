/*
 * Shows a paged list of approval items in a pull-to-refresh layout and lets the user pick several
 * of them for a batch approval. initEvents builds the adapter and wires refresh and load-more to
 * change pageNum and call requestData, which asks the view model for that page. observe receives
 * each page, replaces or extends the rows, updates the empty and no-more-data states and reports
 * the total to ApprovalActivity. tvBatchApprove sends the chosen ids; onSuccess then leaves choose
 * mode and refreshes, and onError rolls pageNum back after a failed query.
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ApprovalActivity
import com.dordalin.module_monitor.activity.SureInfoDetailsActivity
import com.dordalin.module_monitor.adapter.SureInfoAdapter
import com.dordalin.module_monitor.bean.SureInfoBean
import com.dordalin.module_monitor.vm.SureInfoViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_sure_info_fragment.*

class SureInfoFragment : BaseVMFragment<SureInfoViewModel>() {

    // One-based page sent to the view model: onRefresh resets it to 1, onRefreshLoadMore raises it
    // before requesting, onError lowers it again, and observe reads it to decide whether to clear
    // old rows.
    private var pageNum = 1

    private var mAdapter: SureInfoAdapter? = null

    override fun getLayoutResId(): Int = R.layout.main_sure_info_fragment

    override fun viewModelClass(): Class<SureInfoViewModel> = SureInfoViewModel::class.java
    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun observe() {
        mViewModel.sureInfoList.observe(this) { t ->
            cbAllChoose?.isChecked = false
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            // If rows is null, nothing is added, but the empty view, the no-more-data flag, the
            // refresh completion and the count on ApprovalActivity are still updated.
            mAdapter?.addData(t.rows as ArrayList<SureInfoBean>? ?: arrayListOf())
            if ((mAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            // Once the loaded count reaches the server total, load-more is switched off; for
            // example 20 rows loaded of a total of 20 gives no more data, and so does an empty
            // list with a total of 0.
            if ((mAdapter?.data?.size ?: 0) >= t.total) {
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
            emptyLayout?.onRefreshComplete()
            (mContext as? ApprovalActivity)?.setSureInfoNum(t.total)
        }

    }

    override fun initEvents() {
        // The adapter, its item listeners and the refresh callbacks are set up only inside this
        // block, when emptyLayout is present.
        emptyLayout?.let { emptyLayout ->
            mAdapter = SureInfoAdapter(arrayListOf()).apply {
                setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as SureInfoBean
                    SureInfoDetailsActivity.jump(mContext ?: return@setOnItemClickListener, bean)
                }
                // A long press on any row shows the batch bar and turns on choose mode; returning
                // true marks the press as handled.
                setOnItemLongClickListener { _, _, _ ->
                    llBatch?.visibility = View.VISIBLE
                    mAdapter?.isChooseState = true
                    mAdapter?.notifyDataSetChanged()
                    true
                }
            }
            emptyLayout.setAdapter(mAdapter!!)
            emptyLayout.setErrorClickListener {
                requestData()
            }
            emptyLayout.setMode(1)
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    pageNum += 1
                    requestData()
                }
            })
        }
        // Setting the box sets isChoose on every loaded row. Because observe unchecks it before
        // adding a page, a checked box clears every existing choice when new data arrives.
        cbAllChoose?.setOnCheckedChangeListener { _, isChecked ->
            mAdapter?.isChooseState = true
            mAdapter!!.data.forEach {
                it.isChoose = isChecked
            }
            mAdapter?.notifyDataSetChanged()
        }
        requestData()
        // 接受消息刷新接口
        LiveEventBus.get("refresh_sure_info_list", String::class.java).observe(this) {
            ThreadUtils.runOnUiThread {
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }
        }
        setOnClickListener(R.id.tvCancel)
        setOnClickListener(R.id.tvBatchApprove)
    }

    private fun requestData() {
        // The loading view appears only for a first-page request while the list is empty, so
        // refreshing a filled list keeps its rows visible.
        if (pageNum == 1 && mAdapter?.data != null && mAdapter?.data?.size == 0) {
            emptyLayout?.showLoading()
        }
        mViewModel.sureInfoList(pageNum)
    }
    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == SureInfoViewModel.BATCH_COMPLETE) {
            "批量同意成功".toastTipMiddle()
            cbAllChoose?.isChecked = false
            mAdapter?.isChooseState = false
            llBatch?.visibility = View.GONE
            emptyLayout?.pullToRefreshView?.autoRefresh()
        }
    }
    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == SureInfoViewModel.QUERY_FAILED) {
            // Undoes the increment from onRefreshLoadMore: if page 3 fails, pageNum drops to 2 and
            // the next load-more asks for page 3 again.
            if (pageNum > 1) {
                pageNum -= 1
            }
            // With no rows loaded the failure replaces the list with the error view, whose click
            // retries; otherwise the rows stay and only a toast is shown.
            if (mAdapter?.data != null && mAdapter?.data?.size == 0) {
                emptyLayout?.showError(errorMsg)
            } else {
                errorMsg.toastFailedMiddle()
            }
            emptyLayout?.onRefreshComplete()
        }
    }
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvCancel -> {
                mAdapter?.isChooseState = false
                mAdapter?.notifyDataSetChanged()
                llBatch?.visibility = View.GONE
            }
            R.id.tvBatchApprove ->{
                // Data that is not an ArrayList gives an empty list, which ends in the
                // nothing-selected tip below.
                val list = if (mAdapter?.data is ArrayList<SureInfoBean>) {
                    mAdapter?.data as ArrayList<SureInfoBean>
                } else {
                    arrayListOf()
                }
                val chooseList = arrayListOf<SureInfoBean>()
                list.forEach {
                    if (it.isChoose) {
                        chooseList.add(it)
                    }
                }
                if (chooseList.isEmpty()) {
                    "请选择你要处理的审批".toastTipMiddle()
                    return
                }
                // A batch must hold 1 to 20 items; choosing 21 rows shows the tip and sends
                // nothing.
                if (chooseList.size > 20) {
                    "批量同意最多选择20个审批".toastTipMiddle()
                    return
                }
                // Ids are sent only after the user confirms, and without a context nothing
                // happens. The result arrives through onSuccess with BATCH_COMPLETE.
                CommonDialogUtils.showConfirmDialog(mContext ?: return,"提示","你已选择${chooseList.size}个审批，请确认是否要批量同意？",confirm = {
                    mViewModel.sureInfoOkBatch(chooseList.map { it.id }.toTypedArray())
                })
            }
        }
    }
}
