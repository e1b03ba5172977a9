/*
 * Shows a paged, pull-to-refresh list of paper records for one department, query type and user.
 * Tapping a row opens its detail screen, and tapping a long text cell shows it in a popup.
 * initEvents reads the arguments stored by newInstance, wires the adapter into the empty layout
 * and loads page one. Results arrive through paperInfoList in observe and failures arrive in
 * onError. pageNum is the state they share.
 */
package com.dordalin.module_monitor.action_ana.daily_annotation_num

import android.os.Bundle
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.activity.AddPaperInfoActivity
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.widget.TextInfoDetailsPop
import kotlinx.android.synthetic.main.main_fragment_daily_annotation_num_user_data.*

class DailyAnnotationNumUserDataFragment: BaseVMFragment<DailyAnnotationNumUserDataViewModel>() {

    private var bean: UserDataSourceBean? = null
    private var deptId: String = ""
    // Starts as "2", but initEvents replaces it with an empty string when the argument is missing.
    private var qoType: String = "2"
    // Nothing here changes it, so every request sends "0".
    private var selfDept: String = "0"
    private var pageNum = 1
    private var userId: String = ""
    private var mAdapter: DailyAnnotationNumUserDataAdapter? = null
    companion object {
        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"
        const val DEPT_ID = "dept_id"
        const val QO_TYPE = "qo_type"
        const val USER_ID = "user_id"
        /**
         * The values go into a Bundle under these keys, and initEvents reads them back under the
         * same keys.
         */
        @JvmStatic
        fun newInstance(deptId: String, qoType: String, userId: String, bean: UserDataSourceBean): DailyAnnotationNumUserDataFragment {
            val args = Bundle()
            val fragment = DailyAnnotationNumUserDataFragment()
            args.putSerializable(USER_DATA_SOURCE_BEAN, bean)
            args.putString(DEPT_ID, deptId)
            args.putString(QO_TYPE, qoType)
            args.putString(USER_ID, userId)
            fragment.arguments = args
            return fragment
        }
    }
    override fun initEvents() {
        bean = arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        // A missing argument becomes an empty string, which is passed on to the request unchanged.
        deptId = arguments?.getString(DEPT_ID) ?: ""
        qoType = arguments?.getString(QO_TYPE) ?: ""
        userId = arguments?.getString(USER_ID) ?: ""
        emptyLayout?.run {
            mAdapter = DailyAnnotationNumUserDataAdapter(mutableListOf())
            mAdapter?.run {
                setOnItemClickListener { adapter, _, position ->
                    val item = adapter.data[position] as PaperInfoBean
                    // Opens the detail screen for the tapped row's workDay and paperId. If the
                    // context is gone, the tap is ignored.
                    AddPaperInfoActivity.jump(
                        mContext ?: return@setOnItemClickListener,
                        item.workDay, true, true, item.paperId ?: ""
                    )
                }
                setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as PaperInfoBean
                    when (view.id) {
                        R.id.tvDetailName -> {
                            // The popup opens only when the cell has text, so tapping an empty
                            // detail name does nothing.
                            if (!StringUtils.isEmpty(item.detailName)) {
                                TextInfoDetailsPop(mContext ?: return@setOnItemChildClickListener, "提示", item.detailName ?: "").showPopTip()
                            }
                        }
                        R.id.tvOperationContent -> {
                            if (!StringUtils.isEmpty(item.operationContent)) {
                                TextInfoDetailsPop(mContext ?: return@setOnItemChildClickListener, "提示", item.operationContent ?: "").showPopTip()

                            }
                        }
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
                    // A refresh restarts from page 1, and observe then clears the old rows before
                    // it adds the new ones.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page number goes up before the request. onError steps it back if this
                    // page fails, so the next load-more asks for the same page again.
                    pageNum++
                    requestData()
                }
            })
        }
        requestData()
    }

    private fun requestData(){
        getMViewModel().dailyAnnotationList(deptId, qoType, selfDept, userId, pageNum)
    }

    override fun observe() {
        getMViewModel().paperInfoList.observe(this){
            // Only a page-1 result replaces the list, and any other page is appended. For example,
            // 20 rows from page 1 plus 20 from page 2 leave 40 rows.
            if (pageNum == 1){
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            val mDataSize = mAdapter?.data?.size ?: 0
            emptyLayout?.run {
                if (mDataSize==0){
                    showEmpty()
                }else{
                    showView()
                }
                // The repository asks for 20 rows per page, so a shorter page marks the end. A
                // page of 12 rows turns load-more off, and a page of 20 leaves it on.
                if (it.size < 20){
                    pullToRefreshView?.setNoMoreData(true)
                }else{
                    pullToRefreshView?.setNoMoreData(false)
                }
                onRefreshComplete()
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only list query failures are handled here, and other error states are ignored.
        if (errorState == DailyAnnotationNumUserDataViewModel.QUERY_LIST_FAILED){
            val mDataSize = mAdapter?.data?.size ?: 0
            if (pageNum > 1){
                pageNum--
            }
            // If nothing is on screen, the error view is shown and tapping it calls requestData
            // again. If rows are already shown, they stay and a toast reports the failure.
            if (mDataSize==0){
                emptyLayout?.showError(errorMsg)
            }else{
                emptyLayout?.run {
                    showView()
                    onRefreshComplete()
                }
                errorMsg.toastFailedMiddle()
            }
        }
    }

    override fun getLayoutResId() = R.layout.main_fragment_daily_annotation_num_user_data

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<DailyAnnotationNumUserDataViewModel> {
        return DailyAnnotationNumUserDataViewModel::class.java
    }
}
