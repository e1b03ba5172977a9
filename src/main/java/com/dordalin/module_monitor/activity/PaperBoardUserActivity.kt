/*
 * Shows one department's people for one date as a single refreshable list, in one of five views
 * chosen by the list type passed in through jump. initEvents reads the extras, sets the title,
 * builds one adapter and requests data. The list-type value then drives three places that must
 * agree: requestData picks the view-model call, observe fills the adapter, and onError checks both
 * adapters. Type 3 uses PaperInfoAdapter with the paperInfoList result. Every other type uses
 * PaperUserAdapter with the matching list from deptPaperCountBean.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.PaperInfoAdapter
import com.dordalin.module_monitor.adapter.PaperUserAdapter
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.vm.PaperBoardUserViewModel
import com.dordalin.module_monitor.widget.TextInfoDetailsPop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.TimeUtils

/**
 * Describe 历史人员数据详情
 */
class PaperBoardUserActivity : BaseVmActivity<PaperBoardUserViewModel>() {

    /**
     * Built only when the list type is not 3, so it stays null on the type-3 screen.
     */
    private var mAdapter:PaperUserAdapter?=null
    /**
     * Built only for list type 3; the two adapters never both exist on one screen.
     */
    private var paperInfoAdapter:PaperInfoAdapter?=null

    /**
     * Holds a value from 1 to 5 as a string; any other value leaves the title unset and makes
     * requestData send no request.
     */
    private var listType:String = "1"
    private var deptId:String = "101"
    /**
     * The default is now minus 24*60*60*1000 ms (yesterday) formatted as year-month-day.
     * initEvents always replaces it with the DATE extra, or with an empty string when that extra
     * is missing.
     */
    private var date:String = TimeUtils.millis2String(TimeUtils.getNowMills()-24*60*60*1000,TimeUtils.getYearMonthDayFormat())

    override fun initEvents() {
        listType = intent?.getStringExtra(LIST_TYPE)?:"1"
        date = intent?.getStringExtra(DATE)?:""
        deptId = intent?.getStringExtra(DEPT_ID)?:"101"
        when(listType){
            "1"->{
                findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("总人数")
            }
            "2"->{
                findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("应填人数")
            }
            "3"->{
                findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("已填人数")
            }
            "4"->{
                findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("未填人数")
            }
            "5"->{
                findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("休假人数")
            }
            else->{}
        }


        // The adapter has to be attached before requestData runs, because the observers write into
        // whichever adapter exists.
        findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
            if(listType=="3"){
                //已填人数
                paperInfoAdapter = PaperInfoAdapter(ArrayList()).apply {
                    setOnItemClickListener { adapter, _, position ->
                        val bean = adapter.data[position] as PaperInfoBean
                    }

                    setOnItemChildClickListener { adapter, view, position ->
                        val bean = adapter.data[position] as PaperInfoBean
                        when(view.id){
                            R.id.tvWorkDetail->{
                                // Opens the popup only for entries that have work detail text.
                                if(!bean.workDetail.isNullOrEmpty()){
                                    TextInfoDetailsPop(this@PaperBoardUserActivity, details = bean.workDetail?:"").showPopTip()
                                }
                            }
                            else->{}
                        }
                    }
                }
                this.setAdapter(paperInfoAdapter)
            }else{
                mAdapter = PaperUserAdapter(ArrayList()).apply {
                    setOnItemClickListener { adapter, _, position ->
                        val bean = adapter.data[position] as UserBean
                    }
                }
                this.setAdapter(mAdapter)
            }
            this.setMode(1)
            // The error view's retry, pull-to-refresh and load-more all re-run the same full
            // request, because the list is never paged.
            this.setErrorClickListener {
                requestData()
            }
            this.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    requestData()
                }
            })
        }

        requestData()
    }

    private fun requestData() {
        // Only mAdapter is checked. For type 3 it is null, null == 0 is false, and no loading view
        // is shown.
        if(mAdapter?.data?.size == 0){
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        // The same department ID and date are passed as both the start and the end of the range.
        when(listType){
            "1"->{mViewModel.paperUserList(deptId,date,date)}
            "2"->{mViewModel.paperUserList(deptId,date,date)}
            "3"->{mViewModel.paperInfoList(deptId,date,date)}
            "4"->{mViewModel.paperUserList(deptId,date,date)}
            "5"->{mViewModel.paperUserList(deptId,date,date)}
            else->{}
        }
    }

    override fun observe()= with(mViewModel) {
        paperInfoList.observe(this@PaperBoardUserActivity) {
            // Clearing before adding makes each response replace the list instead of adding to it.
            paperInfoAdapter?.data?.clear()
            paperInfoAdapter?.addData(it)
            if((paperInfoAdapter?.data?.size?:0)==0){
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            }else{
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // setNoMoreData(true) is set after every load, since each response is the whole list.
            findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
        }
        deptPaperCountBean.observe(this@PaperBoardUserActivity) {
            mAdapter?.data?.clear()
            // The single response carries every category, and listType picks one. For example,
            // type 4 shows noFillUserList, while type 3 adds nothing here because its data comes
            // from paperInfoList.
            when(listType){
                "1"->{mAdapter?.addData(it.totalUserList)}
                "2"->{mAdapter?.addData(it.mustUserList)}
                "3"->{}
                "4"->{mAdapter?.addData(it.noFillUserList)}
                "5"->{mAdapter?.addData(it.leaveUserList)}
                else->{}
            }
            if((mAdapter?.data?.size?:0)==0){
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            }else{
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when(errorState){
            PaperBoardUserViewModel.QUERY_LIST_FAILED->{
                // Because only one adapter exists, the sum is that adapter's size. The full error
                // view appears only when nothing is on screen; otherwise the old rows stay and a
                // toast shows the message.
                if((mAdapter?.data?.size?:0)+(paperInfoAdapter?.data?.size?:0)==0){
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                }else{
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                    errorMsg.toastFailedMiddle()
                }
                findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            }
            else->{}
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_paper_board_user
    }

    override fun viewModelClass(): Class<PaperBoardUserViewModel> {
        return PaperBoardUserViewModel::class.java
    }

    companion object {

        private const val LIST_TYPE = "list_type"
        private const val DEPT_ID = "dept_id"
        private const val DATE = "date"

        @JvmStatic
        fun jump(context: Context, listType: String, deptId: String, date: String) {
            val intent = Intent(context, PaperBoardUserActivity::class.java)
            // These literal keys must match LIST_TYPE, DEPT_ID and DATE, which initEvents reads.
            intent.putExtra("list_type",listType)
            intent.putExtra("dept_id",deptId)
            intent.putExtra("date",date)
            context.startActivity(intent)
        }
    }
}
