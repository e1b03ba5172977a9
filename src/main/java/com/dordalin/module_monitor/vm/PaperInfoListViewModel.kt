/*
 * Exposes paper and board-task operations to the UI, running each repository call inside
 * BaseViewModel's launch with a success block and a failure block. Query results are delivered
 * through three LiveData fields. Action outcomes go out through postSuccessValue, tagged with a
 * code from the companion object. The two list queries report failures through postErrorValue with
 * QUERY_FAILED.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.dordalin.module_monitor.bean.CanFillPaperBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.rep.PaperInfoListRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class PaperInfoListViewModel:BaseViewModel() {
    private val rep by lazy { PaperInfoListRepository() }

    val paperInfoList = MutableLiveData<ArrayList<PaperInfoBean>>()

    val deptList = MutableLiveData<ArrayList<DeptBean>>()

    val canFillPaperBean = MutableLiveData<CanFillPaperBean>()

    /**
     * Codes that let one observer tell apart which operation produced a posted success or error;
     * QUERY_FAILED is shared by the org-structure and paper-list queries.
     */
    companion object {
        const val QUERY_FAILED = 0
        const val DELETE_PAPER_SUCCESS = 1
        const val IS_CAN_ADD = 2
        const val TERMINATE_BOARD_TASK_SUCCESS = 3
        const val DELETE_BOARD_TASK_SUCCESS = 4
        const val WITHDRAW_SUCCESS = 5

    }


    fun orgArch() {
        launch({
            // Assigned through value, which LiveData accepts only on the main thread, so this
            // relies on launch running the block there.
            deptList.value = rep.orgArch()
        },{
            postErrorValue(QUERY_FAILED,it.errorMsg)
        })
    }

    /**
     *  台帐查询
     */
    fun paperInfoList(
        pageNum: Int,
        fillUserName: String,
        deptId: String,
        workDetail: String,
        dateRangeStart: String,
        dateRangeEnd: String,
        paperResult: String,
        subType: String,
        status: String,
        queryWarn: Boolean,
        onlyMy: Boolean ,
        needMyCheck: Boolean
    ) {
        launch({
            // Each call replaces the whole value with the page just fetched, so combining pages is
            // left to the observer.
            paperInfoList.value = rep.paperInfoList(pageNum,fillUserName,deptId,workDetail,dateRangeStart,dateRangeEnd,
                paperResult,subType,status,queryWarn,onlyMy,needMyCheck)
        },{
            postErrorValue(QUERY_FAILED,it.errorMsg)
        })
    }

    /**
     * 删除台账
     */
    fun deletePaper(bean: PaperInfoBean) {
        launch({
            rep.deletePaper(bean)
            // Posted only if deletePaper returns without throwing, since a throw skips to the
            // failure block.
            postSuccessValue(DELETE_PAPER_SUCCESS)
        },{

        },true)
    }

    /**
     * 是否存在当天的日志
     */
    fun isTodayDailyPaper(workDay:String) {
        launch({
            val value = rep.isTodayDailyPaper(workDay)
            // The result travels as its string form in the IS_CAN_ADD message, so observers must
            // parse it back.
            postSuccessValue(IS_CAN_ADD,value.toString())
        },{

        })
    }
    /**
     * 终止看板任务
     */
     fun terminateBoardTask(bean:BoardTaskListBean){
        launch({
            rep.terminateBoardTask(bean)
            postSuccessValue(TERMINATE_BOARD_TASK_SUCCESS)
        },{

        },true)
    }
    /**
     * 删除看板任务
     */
    fun deleteBoardTask(bean:BoardTaskListBean){
        launch({
            rep.deleteBoardTask(bean)
            postSuccessValue(DELETE_BOARD_TASK_SUCCESS)
        },{

        },true)
    }

    /**
     *  是否可以填写日报
     */
    fun isCanFillDailyPaper(workDay:String){
        launch({
           val bean= rep.isCanFillDailyPaper(workDay)
            // Delivered through canFillPaperBean rather than a success code.
            canFillPaperBean.value = bean
        },{

        },true)
    }

    /**
     *  撤回
     */
    fun paperInfoWithdraw(paperId: String) {
        launch({
            rep.paperInfoWithdraw(paperId)
            postSuccessValue(WITHDRAW_SUCCESS)
        },{

        },true)
    }
}
