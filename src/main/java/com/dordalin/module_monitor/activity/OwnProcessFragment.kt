/*
 * Shows the user's own process tasks as a paged list, with pull-to-refresh, load-more, a category
 * filter and per-item actions. initEvents sets up the adapter, the refresh listener and the bus
 * listener. lazyLoadData and every refresh call requestData, which asks
 * OwnProcessViewModel.ownList for pageNum and currentCategory. observe and onError handle the
 * result of that query. pageNum and currentCategory are shared by all of these paths, so a result
 * is read against whatever page was last requested. Delete and cancel go through the view model
 * and come back through onSuccess, which triggers a refresh.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.OwnProcessSubAdapter
import com.dordalin.module_monitor.bean.TaskBean
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.OwnProcessViewModel
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.base.CommonActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_fragment_own_process.*

/**
 * 我的流程列表
 */
class OwnProcessFragment:BaseVMFragment<OwnProcessViewModel>() {

    // Opens this fragment inside CommonActivity by passing its class name under the
    // "fragment_name" extra.
    companion object {
        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(Intent(context, CommonActivity::class.java).putExtra("fragment_name", OwnProcessFragment::class.java.name))
        }
    }

    // Created only in initEvents when emptyLayout exists; if it is null, every later use is a
    // null-safe no-op.
    private var mAdapter : OwnProcessSubAdapter? = null
    //获取第几页，默认是第一页
    private var pageNum: Int = 1
    // Category code sent with each list request; empty until a choice is made in the category
    // popup.
    private var currentCategory:String = ""
    // Built on the first selector click and reused, so its labels are taken from the category list
    // as it was then.
    private var categoryPopup:CommonSingleChoosePop?=null


    override fun initEvents() {
        val layout = emptyLayout
        if (layout != null){
            mAdapter = OwnProcessSubAdapter(arrayListOf())
            // Each child-click case uses the TaskBean at the clicked position, captured before any
            // dialog opens.
            mAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val taskBean = adapter.data[position] as TaskBean
                when(view.id){
                    R.id.ivMoreOperation->{
                        val list = ArrayList<String>()
                        list.add("销假")
                        // The callback matches the chosen item by its text, so the string here and
                        // the one in the when branch must stay identical.
                        CommonDialogUtils.showCenterListWithCheckPop(mContext ?: return@setOnItemChildClickListener,"请选择",list.toTypedArray(),currentIndex = -1) { pos, text ->
                            when(text){
                                "销假"->{
                                    // Opens an H5 page built from HttpConstants.h5_base_url, the
                                    // process instance id and the session token, with a suffix
                                    // added to the title.
                                    WebActivity.jump(mContext?:return@showCenterListWithCheckPop, HttpConstants.h5_base_url+"businessFlow?processed=false&detailId=${taskBean.procInsId}&procInsType=INS_2&system=10&userToken=${UserInfoStore.getSessionID()}",taskBean.procDefName + "(销假)")
                                }
                            }
                        }
                    }
                    R.id.tvDelete->{
                        // Deletion runs only after confirmation; success comes back through
                        // onSuccess as DELETE_PROCESS_SUCCESS.
                        CommonDialogUtils.showConfirmDialog(
                            mContext ?: return@setOnItemChildClickListener,
                            title = "提示",
                            "确定要删除该流程？",
                            onConfirmClick = {
                                //删除流程
                                mViewModel.deleteProcess(taskBean.procInsId)
                            })
                    }
                    R.id.tvCancel->{
                        // Cancelling runs only after confirmation; success comes back through
                        // onSuccess as STOP_PROCESS_SUCCESS.
                        CommonDialogUtils.showConfirmDialog(
                            mContext ?: return@setOnItemChildClickListener,
                            title = "提示",
                            "确定取消该流程？",
                            onConfirmClick = {
                                //取消流程
                                mViewModel.stopProcess(taskBean.procInsId)
                            })
                    }
                }
            }
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                val taskBean = adapter.data[position] as TaskBean
                // These two categories get a base URL chosen by UserInfoStore.getCurrentEnv()
                // instead of HttpConstants.h5_base_url; the query part is the same as in the
                // generic branch.
                if (taskBean.category == "user_goods_apply" || taskBean.category == "product_function_authorization"){
                    val url = if (UserInfoStore.getCurrentEnv() == 2) {
                        "https://www.process-portal.example/" + "flowDetail?processed=false&procInsId=${taskBean.procInsId}&procInsType=${taskBean.flowableBusinessModel}&system=10&userToken=${UserInfoStore.getSessionID()}&category=${taskBean.category}"
                    } else {
                        "http://203.0.113.10:10022/" + "flowDetail?processed=false&procInsId=${taskBean.procInsId}&procInsType=${taskBean.flowableBusinessModel}&system=10&userToken=${UserInfoStore.getSessionID()}&category=${taskBean.category}"
                    }
                    WebActivity.jump(mContext?:return@setOnItemClickListener,url,taskBean.procDefName)
                    // Return here so these categories do not also open the generic URL below.
                    return@setOnItemClickListener
                }
                WebActivity.jump(mContext?:return@setOnItemClickListener, HttpConstants.h5_base_url+"flowDetail?processed=false&procInsId=${taskBean.procInsId}&procInsType=${taskBean.flowableBusinessModel}&system=10&userToken=${UserInfoStore.getSessionID()}&category=${taskBean.category}",taskBean.procDefName)
            }
            layout.setAdapter(mAdapter)
            layout.setMode(1)
            // Retry from the error page re-requests the current pageNum.
            layout.setErrorClickListener { this.requestData() }
            layout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Resetting to page 1 makes observe clear the adapter before adding the new
                    // result.
                    pageNum = 1
                    this@OwnProcessFragment.requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page is advanced before the request; onError moves it back on failure.
                    // Example: loading page 3 fails, pageNum drops back to 2, and the next
                    // load-more asks for page 3 again.
                    pageNum += 1
                    this@OwnProcessFragment.requestData()
                }
            })
        }
        // Any sender posting "refresh_own_process_list" reloads the list; autoRefresh is posted to
        // the UI thread because it touches views.
        Bus.observe<String>("refresh_own_process_list",this){
            ThreadUtils.runOnUiThread {
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }
        }
        // Sends taps on the category selector to onSingleClick.
        setOnClickListener(R.id.llSearchType)
    }

    override fun lazyLoadData() {
        // The first request uses page 1 and an empty category.
        requestData()
    }

    private fun requestData(){
        if (pageNum == 1){
            // The full loading view shows only for a first page with no items; a refresh over
            // existing items keeps them on screen.
            if (mAdapter?.data?.size == 0){
                emptyLayout?.showLoading()
            }
        }
        mViewModel.ownList(pageNum,currentCategory)
    }

    override fun observe() {
        //列表数据回调
        mViewModel.processList.observe(this){list->
            if (pageNum == 1){
                // Page 1 replaces the content and later pages append. This depends on pageNum
                // still matching the page that produced the result.
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(list)
            // Counts all items shown so far, not just this page.
            val dataSize = if (mAdapter == null || mAdapter?.data == null) 0 else mAdapter?.data!!.size
            // 展示空数据页面
            if (dataSize == 0){
                emptyLayout?.showEmpty()
            }else{
                // 展示数据
                emptyLayout?.showView()
            }
            // Ends the refresh or load-more animation whatever the outcome.
            emptyLayout?.onRefreshComplete()
            // A page with fewer than 20 items turns load-more off. For example, 7 items stops
            // paging, while 20 leaves it on. An empty page also stops it.
            if (list.size < 20){
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            }else{
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState){
            // Both successful actions reload from the first page, so the changed task's state is
            // fetched again.
            OwnProcessViewModel.STOP_PROCESS_SUCCESS->{
                "取消流程成功".toastSuccessMiddle()
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }
            OwnProcessViewModel.DELETE_PROCESS_SUCCESS->{
                "删除流程成功".toastSuccessMiddle()
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only list-query failures are handled here; other error states are ignored.
        if (errorState != OwnProcessViewModel.QUERY_LIST_FAILED){
            return
        }
        if (pageNum > 1) pageNum -= 1
        val dataSize = if (mAdapter == null || mAdapter?.data == null) 0 else mAdapter?.data!!.size
        // The error page replaces the list only when nothing is shown; otherwise the items stay
        // and a toast reports the message.
        if (dataSize == 0){
            // 展示加载数据失败页面
            emptyLayout?.showError(errorMsg)
        }else{
            // 展示数据
            emptyLayout?.showView()
            errorMsg.toastFailedMiddle()
        }
        emptyLayout?.onRefreshComplete()
    }

    override fun getLayoutResId(): Int = R.layout.main_fragment_own_process

    override fun viewModelClass(): Class<OwnProcessViewModel> = OwnProcessViewModel::class.java

    override fun onSingleClick(view: View) {
        // Receives clicks registered through setOnClickListener in initEvents.
        when(view.id){
            R.id.llSearchType->{
                showPartShadow(view)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showPartShadow(v: View) {
        val list = mViewModel.processCategoryList
        // With no categories, a tip toast appears and the popup is neither built nor shown.
        if (list.isEmpty()){
            "暂无流程分类数据".toastTipMiddle()
            return
        }
        if (categoryPopup == null){
            // The labels are mapped from list in order, so pos indexes list and the labels alike.
            categoryPopup = CommonSingleChoosePop(mContext?:return, isHasSearch = true, list = list.map { it.categoryName } as ArrayList<String>, onChooseCallback = object : OnChooseCallback(){
                override fun onChoose(text: String, pos: Int) {
                    // Choosing a category stores its code, shows its name in the selector and
                    // requests a reload.
                    currentCategory = list[pos].code
                    tvSearchType?.text = list[pos].categoryName
                    emptyLayout?.pullToRefreshView?.autoRefresh()
                }
            })
        }
        categoryPopup?.showPopView()
    }


}
