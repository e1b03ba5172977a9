/*
 * Shows the detail entries of one SureInfoBean taken from the intent, and lets the user approve or
 * reject an entry, open a fill summary popup, or approve several entries at once. initEvents wires
 * the adapter, the refresh callbacks and the batch controls, then requestData asks the view model
 * for the list. observe feeds the results back into the adapter and EmptyLayout, while onSuccess
 * and onError react to the operation outcomes the view model reports. pageNum and the adapter's
 * data are shared by the refresh callbacks, requestData and the list observer. After a single
 * approve or reject, an event is posted on Bus and the list refreshes itself.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.SureInfoDetailsAdapter
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.bean.SureInfoBean
import com.dordalin.module_monitor.bean.SureInfoDetailsBean
import com.dordalin.module_monitor.vm.SureInfoDetailsViewModel
import com.dordalin.module_monitor.widget.SureDetailsPop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class SureInfoDetailsActivity : BaseVmActivity<SureInfoDetailsViewModel>() {

    companion object {
        private const val SURE_INFO_BEAN = "sure_info_bean"
        @JvmStatic
        fun jump(context: Context, bean: SureInfoBean) {
            val intent = Intent(context, SureInfoDetailsActivity::class.java)
            intent.putExtra(SURE_INFO_BEAN,bean)
            context.startActivity(intent)
        }
    }

    /**
     * Null when the intent lacks the extra or holds another type; requests then send an empty id.
     */
    private var bean:SureInfoBean? = null
    /**
     * Set to 1 by pull-to-refresh and incremented by load-more. requestData does not send it; it
     * only decides whether the loading view shows and whether the observer clears old rows before
     * appending.
     */
    private var pageNum = 1
    private var mAdapter: SureInfoDetailsAdapter? = null
    override fun initEvents() {
        bean = intent?.getSerializableExtra(SURE_INFO_BEAN) as? SureInfoBean
        findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {

            mAdapter = SureInfoDetailsAdapter(ArrayList()).apply {
                setOnItemClickListener { adapter, _, position ->
                    val item = adapter.data[position] as SureInfoDetailsBean
                    // The summary result arrives through summaryList, and observe opens
                    // SureDetailsPop with it.
                    mViewModel.summaryCountList(item.projectId,item.fillStartTime,item.fillEndTime)
                }
                setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as SureInfoDetailsBean
                    when(view.id) {
                        R.id.tvOperationOne -> {
                            CommonDialogUtils.showConfirmDialog(this@SureInfoDetailsActivity, "提示", "确定要执行该操作？", null, null,
                                false,
                                false,
                                false,
                                false,
                                false,
                                null,
                                {
                                    // Runs only when the confirm dialog is accepted; the outcome
                                    // comes back as SURE_DETAIL_SUCCESS in onSuccess.
                                    mViewModel.sureDetails(item.infoId, item.projectId)
                                })
                        }
                        R.id.tvOperationTwo -> {
                            CommonDialogUtils.showInputDialog(this@SureInfoDetailsActivity,
                                "提示",
                                "如需修改填报内容，请项目经理联系监审进行处理!",
                                null,
                                "请输入驳回原因",
                                "请输入驳回原因",
                                false, false, false, null,{
                                    // A blank reason only shows a tip and sends no request.
                                    if (StringUtils.isEmpty(it)) {
                                        "请输入驳回原因".toastTipMiddle()
                                    } else {
                                        mViewModel.rejectDetails(item.infoId, item.projectId, it)
                                    }
                                })
                        }
                    }
                }
                // Long press switches the list into batch selection mode
                setOnItemLongClickListener { _, _, _ ->
                    this@SureInfoDetailsActivity.findViewById<LinearLayout>(R.id.llBatch)?.visibility = View.VISIBLE
                    // notifyDataSetChanged redraws the whole list so every visible row picks up
                    // the new isChooseState.
                    mAdapter?.isChooseState = true
                    mAdapter?.notifyDataSetChanged()
                    // Returning true consumes the long press.
                    true
                }
            }
            adapter = mAdapter
            setMode(2)
            setErrorClickListener {
                requestData()
            }
            setOnRefreshListener(object: MaterialRefreshListener {
                override fun onRefresh() {
                    // With pageNum back at 1, the observer replaces the rows instead of appending
                    // to them.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    pageNum += 1
                    requestData()
                }
            })

        }

        // Select-all changes isChoose only on rows whose showBtn is "1", so other rows keep their
        // flag. It also forces isChooseState to true, so checking it enters batch mode even
        // without a long press.
        findViewById<CheckBox>(R.id.cbAllChoose)?.setOnCheckedChangeListener { _, isChecked ->
            mAdapter?.isChooseState = true
            val dataList = mAdapter!!.data
            dataList.forEach {
                if (it.showBtn == "1") {
                    it.isChoose = isChecked
                }
            }
            mAdapter?.notifyDataSetChanged()
        }

        // Both taps are handled in onClick below.
        setOnClickListener(R.id.tvBatchApprove, R.id.tvCancel)

        requestData()
    }

    private fun requestData() {
        // The loading view shows only on the first page with an empty adapter, so a refresh over
        // existing rows keeps them on screen.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        // A missing bean sends an empty id.
        mViewModel.sureInfoDetailsByInfoID(bean?.id ?: "")
    }

    override fun observe() {
        mViewModel.sureInfoDetailsList.observe(this) {
            // When pageNum is 1 the response replaces the old rows; for any other value, for
            // example 2 after a load-more, the rows are appended.
            if (pageNum == 1) mAdapter?.data?.clear()
            mAdapter?.addData(it)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // Reports no further pages after every response, whatever its size.
            findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
        }

        mViewModel.summaryList.observe(this) {
            // A new popup is built for each summaryList emission. Choosing a fill item in it opens
            // SureInfoFillDetailsActivity with that FillBean.
            SureDetailsPop(this, it, object : SureDetailsPop.OnChooseFillDetailsListener {
                override fun onChooseFillDetails(bean: FillBean) {
                    SureInfoFillDetailsActivity.jump(this@SureInfoDetailsActivity, bean)
                }
            }).showPopView()
        }
    }

    override fun getLayoutResId() = R.layout.main_activity_sure_info_details

    override fun viewModelClass() = SureInfoDetailsViewModel::class.java

    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState) {
            SureInfoDetailsViewModel.SURE_DETAIL_SUCCESS -> {
                // Posts an empty string under "refresh_sure_info_list" for any listeners on that
                // key. autoRefresh then runs onRefresh, which resets pageNum to 1 and reloads.
                Bus.observe<String>("refresh_sure_info_list")
                        .post("")
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
            }
            SureInfoDetailsViewModel.REJECT_DETAIL_SUCCESS -> {
                Bus.observe<String>("refresh_sure_info_list")
                        .post("")
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
            }
            SureInfoDetailsViewModel.BATCH_SURE_SUCCESS -> {
                "批量同意成功".toastTipMiddle()
                Bus.observe<String>("refresh_sure_info_list")
                        .post("")
                // A batch approval closes the screen instead of reloading it.
                finish()
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when(errorState) {
            SureInfoDetailsViewModel.QUERY_LIST_FAILED -> {
                // With no rows, the error view is shown, and its retry click calls requestData;
                // with rows already present, they stay visible and the message appears as a toast.
                if ((mAdapter?.data?.size ?: 0) == 0) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
                    errorMsg.toastFailedMiddle()
                }
            }
        }
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.tvCancel -> {
                // Leaves batch mode; the code does not reset the rows' isChoose flags.
                mAdapter?.isChooseState = false
                mAdapter?.notifyDataSetChanged()
                findViewById<LinearLayout>(R.id.llBatch)?.visibility = View.GONE
            }
            R.id.tvBatchApprove -> {
                // If the adapter data is not an ArrayList, the cast gives null and the list stays
                // empty, which leads to the tip below. Example: three rows flagged true, false and
                // true give two chosen rows, and the dialog says 2.
                val chooseList = ((mAdapter?.data as? ArrayList<SureInfoDetailsBean>) ?: ArrayList()).filterTo(ArrayList()) { it.isChoose }
                if (chooseList.isEmpty()) {
                    "请选择你要处理的审批".toastTipMiddle()
                    return
                }
                CommonDialogUtils.showConfirmDialog(this, null, "您已选择${chooseList.size}个审批，确定要进行批量同意？", null, null,
                        false,
                        false,
                        false,
                        false,
                        false,
                        null,
                        {
                            onClickSure(chooseList)
                        })
            }
        }
    }

    private fun onClickSure(chooseList:ArrayList<SureInfoDetailsBean>) {
        // Sends the info id together with the projectId of each chosen row, in list order and
        // without removing duplicates. Success returns as BATCH_SURE_SUCCESS.
        mViewModel.batchSure(bean?.id ?: "", chooseList.map {
            it.projectId
        }.toTypedArray())
    }
}
