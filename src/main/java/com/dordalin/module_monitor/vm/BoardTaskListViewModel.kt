/*
 * Exposes board task operations to the screen: paged task lists, a score report, and receive,
 * check, terminate and delete actions, each run through a lazily created repository. Lists and
 * scores arrive through the two LiveData fields, while action outcomes go out through
 * postSuccessValue or postErrorValue tagged with a companion code. Every call goes through
 * BaseViewModel.launch with a work block, an error block and loading and error-message flags.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.dordalin.module_monitor.bean.BoardTaskScoreBean
import com.dordalin.module_monitor.rep.BoardTaskListRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class BoardTaskListViewModel : BaseViewModel() {

    private val rep by lazy { BoardTaskListRepository() }

    val boardTaskList = MutableLiveData<ArrayList<BoardTaskListBean>>()

    val boardTaskScoreBean = MutableLiveData<BoardTaskScoreBean>()

    /**
     * Error messages are turned off here, so a failed load is reported only as QUERY_FAILED
     * carrying the error text.
     */
    fun boardTaskList(pageNum: Int, type: Int) {
        launch(isShowLoading = false, block = {
            val list = rep.boardTaskList(pageNum, type)
            boardTaskList.value = list
        }, error = {
            postErrorValue(QUERY_FAILED, it.getErrorMsg())
        }, isShowErrorMsg = false)
    }

    /**
     * The success code is posted only after the repository call returns; the error block is empty,
     * so any failure report depends on isShowErrorMsg.
     */
    fun recBoardTask(bean: BoardTaskListBean) {
        launch(isShowLoading = true, block = {
            rep.recBoardTask(bean)
            postSuccessValue(REC_BOARD_TASK_SUCCESS)
        }, error = {
        }, isShowErrorMsg = true)
    }

    fun checkBoardTask(bean: BoardTaskListBean, checkResult: String) {
        // checkResult is sent back with the success code so the observer knows which result was
        // submitted.
        launch(isShowLoading = true, block = {
            rep.checkBoardTask(bean, checkResult)
            postSuccessValue(CHECK_RESULT_SUCCESS, checkResult)
        }, error = {
        }, isShowErrorMsg = true)
    }

    fun terminateBoardTask(bean: BoardTaskListBean) {
        launch(isShowLoading = true, block = {
            rep.terminateBoardTask(bean)
            postSuccessValue(TERMINATE_BOARD_TASK_SUCCESS)
        }, error = {
        }, isShowErrorMsg = true)
    }

    fun deleteBoardTask(bean: BoardTaskListBean) {
        launch(isShowLoading = true, block = {
            rep.deleteBoardTask(bean)
            postSuccessValue(DELETE_BOARD_TASK_SUCCESS)
        }, error = {
        }, isShowErrorMsg = true)
    }

    /**
     * A failure posts no code here, unlike boardTaskList.
     */
    fun getReportInfoByQo(type: Int) {
        launch(isShowLoading = false, block = {
            val bean = rep.getReportInfoByQo(type)
            boardTaskScoreBean.value = bean
        }, error = {
        }, isShowErrorMsg = true)
    }


    /**
     * Codes tell observers which action a posted value belongs to.
     */
    companion object {
        const val QUERY_FAILED = 0x00
        const val REC_BOARD_TASK_SUCCESS = 0x01
        const val CHECK_RESULT_SUCCESS = 0x02
        const val TERMINATE_BOARD_TASK_SUCCESS = 0x03
        const val DELETE_BOARD_TASK_SUCCESS = 0x04
    }
}
