/*
 * Shows a paged list of failed-material records from PaperNotPassUserDataViewModel. newInstance
 * stores the filters in arguments, and initEvents reads them back and wires the adapter, retry,
 * refresh and load-more to requestData with the shared pageNum. observe replaces or appends rows
 * and sets the no-more-data state. onError rolls pageNum back and picks between a full error view
 * and a toast.
 */
package com.dordalin.module_monitor.action_ana.paper_not_pass

import android.os.Bundle
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.activity.AddPaperInfoActivity
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.widget.TextInfoDetailsPop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import kotlinx.android.synthetic.main.main_fragment_paper_not_pass_user_data.*

/**
 * 用材不合格放过时出现的名单界面
 */
class PaperNotPassUserDataFragment : BaseVMFragment<PaperNotPassUserDataViewModel>() {
    // Refresh resets this to 1, load-more increments it and a failure decrements it again; observe
    // treats 1 as "start a fresh list".
    private var pageNum = 1
    private var deptId = ""
    private var qoType = ""
    private var userId = ""
    // Created only inside emptyLayout?.let, so it stays null when that view is absent.
    private var actionUserDataAdapter: PaperNotPassUserDataAdapter? = null

    private var bean: UserDataSourceBean? = null

    companion object {
        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"

        const val DEPT_ID = "dept_id"
        const val QO_TYPE = "qo_type"
        const val USER_ID = "user_id"


        /**
         * The filters travel in the arguments bundle, which Android restores when the fragment is
         * recreated.
         */
        @JvmStatic
        fun newInstance(deptId: String, qoType: String, userId: String, bean: UserDataSourceBean): PaperNotPassUserDataFragment {

            val fragment = PaperNotPassUserDataFragment()
            val bundle = Bundle()
            bundle.putSerializable(USER_DATA_SOURCE_BEAN, bean)
            bundle.putString(DEPT_ID, deptId)
            bundle.putString(QO_TYPE, qoType)
            bundle.putString(USER_ID, userId)

            fragment.arguments = bundle
            return fragment
        }
    }

    override fun viewModelClass(): Class<PaperNotPassUserDataViewModel> {
        return PaperNotPassUserDataViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_paper_not_pass_user_data
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initEvents() {
        bean = arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        // Missing arguments fall back to empty strings, which are still sent as query values.
        deptId = arguments?.getString(DEPT_ID) ?: ""
        qoType = arguments?.getString(QO_TYPE) ?: ""
        userId = arguments?.getString(USER_ID) ?: ""

        emptyLayout?.let {

            actionUserDataAdapter = PaperNotPassUserDataAdapter(ArrayList()).apply {
                setOnItemClickListener { adapter, _, position ->
                    //跳转到详情
                    val bean = adapter.data[position] as PaperInfoBean
                    mContext?.let {
                        // The row's workDay and paperId open the detail screen, with an empty
                        // string sent when paperId is null.
                        AddPaperInfoActivity.jump(it, bean.workDay, true, true, bean.paperId ?: "")
                    }
                }
                setOnItemChildClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as PaperInfoBean
                    when (view.id) {
                        R.id.tvWorkDetail -> {
                            // A null or empty text opens no popup, so a cell showing "--" does
                            // nothing when tapped.
                            if (!StringUtils.isEmpty(bean.workDetail)) {
                                mContext?.let { TextInfoDetailsPop(it, "提示", bean.workDetail?:"").showPopTip() }
                            }
                        }
                        R.id.tvOperationContent -> {
                            if (!StringUtils.isEmpty(bean.operationContent)){
                                mContext?.let { TextInfoDetailsPop(it, "提示", bean.operationContent?:"").showPopTip() }
                            }
                        }
                    }
                }
            }
            it.setAdapter(actionUserDataAdapter!!)
            it.setErrorClickListener {
                // Retry reuses the current pageNum, which onError has already rolled back.
                requestData()
            }
            it.setMode(1)
            it.setOnRefreshListener(object : MaterialRefreshListener {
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
        // The first load starts from the refresh view's autoRefresh rather than a direct
        // requestData call.
        emptyLayout?.pullToRefreshView?.autoRefresh()
    }

    private fun requestData() {
        mViewModel.requestData(deptId, qoType, userId, pageNum)
    }


    override fun observe() {
        mViewModel.actionUserDataList.observe(this) {
            // Page 1 replaces the rows and later pages append. For example, 20 rows followed by a
            // load-more of 5 leaves 25.
            if (pageNum == 1) {
                actionUserDataAdapter?.data?.clear()
            }
            actionUserDataAdapter?.addData(it)
            // The empty view depends on all accumulated rows, not just the latest page.
            if ((actionUserDataAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            // A page shorter than 20 ends paging. In the example above, 5 < 20 disables load-more,
            // while a full 20 keeps it on.
            if (it.size < 20) {
                //没有更多数据了
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
            emptyLayout?.onRefreshComplete()
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // This undoes the load-more increment so the next attempt asks for the same page. For
        // example, a failed load of page 3 returns pageNum to 2, and it never drops below 1.
        if (pageNum > 1) {
            pageNum--
        }
        when (errorState) {
            PaperNotPassUserDataViewModel.QUERY_LIST_FAILED -> {
                // With no rows, the full error view with retry is shown. Otherwise the loaded rows
                // stay visible, the spinner stops and a toast reports the error.
                if ((actionUserDataAdapter?.data?.size ?: 0) == 0) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    emptyLayout?.onRefreshComplete()
                    errorMsg.toastFailedMiddle()
                }
            }
        }
    }

}
