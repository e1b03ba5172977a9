/*
 * Shows the user's finished approval items as a paged, searchable list with pull-to-refresh and
 * load-more, and lets each item be opened as a web page or withdrawn. Every load goes through
 * requestData, which sends the shared pageNum and the trimmed search text to the view model.
 * Results come back through the finishedList observer, which replaces or appends adapter rows
 * depending on pageNum. Refresh, search edits, clearing the search box and a successful withdrawal
 * all restart at page 1, while load-more moves it forward and a failed query steps it back.
 */
package com.dordalin.module_monitor.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.FinishedSubAdapter
import com.dordalin.module_monitor.vm.FinishedViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_finished_fragment.*

/**
 * description：已完成待办 Fragment
 */
class FinishedFragment : BaseVMFragment<FinishedViewModel>(){

    /**
     * layout资源Id设置
     */
    override fun getLayoutResId(): Int {
        return R.layout.main_finished_fragment
    }

    /**
     * viewModel设置
     */
    override fun viewModelClass(): Class<FinishedViewModel> {
        return FinishedViewModel::class.java
    }

    /**
     * 控件与点击事件监听绑定
     */
    override fun initEvents() {

        emptyLayout?.run {

            val finishedSubAdapter = FinishedSubAdapter(arrayListOf()).apply {
                setOnItemClickListener { _, _, position ->
                    val service = data[position]

                    var urlH5 = ""
                    // These two categories take their host from UserInfoStore.currentEnv; all
                    // others use HttpConstants.h5_base_url. Every variant sends the same query:
                    // process instance id, business model (empty when null), session token and
                    // task id.
                    if (service.category=="user_goods_apply" || service.category=="product_function_authorization") {
                        //按当前环境选择H5地址
                        urlH5 = if (UserInfoStore.currentEnv==2){
                            "https://h5.example/flowDetail?procInsId=${service.procInsId}&procInsType=${service.flowableBusinessModel?:""}&processed=false&userToken=${UserInfoStore.sessionID}&system=10&taskId=${service.taskId}"
                        }else{
                            "http://203.0.113.10:10022/flowDetail?procInsId=${service.procInsId}&procInsType=${service.flowableBusinessModel?:""}&processed=false&userToken=${UserInfoStore.sessionID}&system=10&taskId=${service.taskId}"
                        }
                    }else{
                        urlH5 = "${HttpConstants.h5_base_url}flowDetail?procInsId=${service.procInsId}&procInsType=${service.flowableBusinessModel?:""}&processed=false&userToken=${UserInfoStore.sessionID}&system=10&taskId=${service.taskId}"
                    }
                    // Nothing opens while the fragment has no context; procDefName is passed along
                    // with the address.
                    mContext?.let {
                        WebActivity.jump(it, urlH5,service.procDefName)
                    }
                }

                setOnItemChildClickListener { _, view, position ->
                    val item = data[position]
                    when (view.id) {

                        R.id.tvWithdraw -> {
                            mContext?.let {
                                // The withdrawal is sent only after the user confirms, and its
                                // result arrives in onSuccess as WITHDRAW_SUCCESS.
                                CommonDialogUtils.showConfirmDialog(it,
                                    title = "提示",
                                    desc = "确定要撤回该审批？",
                                    confirmListener = {
                                        mViewModel.revokeProcess(item.procInsId,item.taskId)
                                    })
                            }


                        }
                    }

                }
            }
            mAdapter = finishedSubAdapter

            setAdapter(mAdapter)
            //重试监听
            setErrorClickListener {
                // Retry reloads whatever page pageNum holds. After a failed load-more, onError has
                // already stepped pageNum back.
                requestData()
            }

            //设置刷新模式（1：下拉刷新与上拉加载）
            setMode(1)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Restarting at page 1 makes the observer replace the rows instead of
                    // appending to them.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page is advanced before the request. If the query fails, onError undoes
                    // it, so a failed page 3 leaves pageNum at 2.
                    pageNum++
                    requestData()
                }
            })
        }


        etSearchKeyword?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            // Every edit reloads from page 1 with the new keyword, so typing "abc" sends three
            // requests. The clear icon is visible only while the box has text.
            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isEmpty(s)){
                    ivClearContent?.visibility = View.GONE

                }else{
                    ivClearContent?.visibility = View.VISIBLE
                }
                pageNum =1
                requestData()
            }
        })

        //点击
        setOnClickListener(R.id.ivClearContent)

    }

    // The current page is shared by refresh, load-more, search and the observer. A value of 1
    // means the next result replaces the list.
    private var pageNum = 1
    private var mAdapter: FinishedSubAdapter? = null

    /**
     * 懒加载
     */
    override fun lazyLoadData() {
        requestData()
    }

    /**
     * 请求数据
     */
    private fun requestData(){
        // The full-screen loading view appears only when page 1 is requested into an empty list. A
        // refresh over existing rows keeps them visible, and nothing is shown before the adapter
        // exists.
        if (pageNum==1 && mAdapter!=null && mAdapter!!.data.size==0){
            emptyLayout?.showLoading()
        }
        // A missing search box sends an empty keyword.
        mViewModel.finishedList(pageNum,etSearchKeyword?.text?.toString()?.trim() ?: "")
    }

    /**
     * 清除搜索内容
     */
    override fun onSingleClick(view: View) {
        when(view.id){
            R.id.ivClearContent -> {
                // Setting empty text fires afterTextChanged, which hides the icon and reloads page
                // 1 without a filter.
                etSearchKeyword?.setTextString("")
            }
        }
    }

    /**
     * 数据观察
     */
    override fun observe() {
        mViewModel.finishedList.observe(this) { serviceList ->
            if (pageNum == 1) {
                // First-page results replace the rows, and later pages append.
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(serviceList)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()

            }

            // A page with fewer than 20 items is treated as the last one, so load-more is turned
            // off. A full page of 20 keeps it on.
            if (serviceList.size < 20) {
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }

            emptyLayout?.onRefreshComplete()

        }
    }

    /**
     * 请求数据成功返回 用于处理不同id的返回值
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            FinishedViewModel.WITHDRAW_SUCCESS -> {    //撤回成功
                "撤回成功".toastSuccessMiddle()
                // autoRefresh goes through onRefresh, so the list reloads from page 1 and shows
                // the withdrawal.
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }

        }
    }

    /**
     * 请求数据失败返回 用于处理不同id的失败信息
     */
    override fun onError(errorState: Int, errorMsg: String) {

        when (errorState) {
            // The error screen appears only when no rows are loaded. Otherwise the existing rows
            // stay and the message is shown as a toast.
            FinishedViewModel.QUERY_FAILED -> {
                // The page never drops below 1.
                if (pageNum > 1) pageNum--
                if (mAdapter?.data?.size == 0) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    errorMsg.toastFailedMiddle()
                }
                emptyLayout?.onRefreshComplete()

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
