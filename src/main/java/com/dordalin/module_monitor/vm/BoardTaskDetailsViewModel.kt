/*
 * ViewModel for the board task details screen: it loads a task's details, downloads an attached
 * file, and sends receive, check, terminate and delete requests through one lazily created
 * repository. Each call runs its repository work inside BaseViewModel.launch with an empty error
 * handler. Details go to boardTaskBean and the download path goes to localFilePath. Action
 * outcomes are posted as the companion's integer codes so the view can tell them apart.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.dordalin.module_monitor.rep.BoardTaskDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

class BoardTaskDetailsViewModel : BaseViewModel() {
    private val rep: BoardTaskDetailsRepository by lazy {
        BoardTaskDetailsRepository()
    }

    /**
     * Holds the latest loaded details and is replaced after each successful boardTaskDetails call.
     */
    val boardTaskBean: MutableLiveData<BoardTaskListBean> =
        MutableLiveData()

    // 本地文件保存路径
    val localFilePath: MutableLiveData<String> = MutableLiveData()

    /**
     * 开始下载文件
     */
    fun downloadDocFile(bean: ServerFileBean) {
        launch("正在下载...", block = {
            val filePath = rep.downloadDocFile(bean)
            if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0L) {
                // The download counts only if the file exists and is longer than 0 bytes. A
                // missing or zero-byte file shows a toast instead and leaves localFilePath
                // unchanged.
                localFilePath.value = filePath
            } else {
                "下载失败".toastFailedMiddle()
            }
        }, error = {}, loadingCancel = true)
    }


    /**
     * 获取看板任务详情
     */
    fun boardTaskDetails(bean: BoardTaskListBean) {
        launch(isErrorToast = true, block = {
            val boardTask = rep.boardTaskDetails(bean)
            boardTaskBean.value = boardTask
        }, error = {}, loadingCancel = true)
    }

    /**
     * 接收任务
     */
    fun recBoardTask(bean: BoardTaskListBean) {
        launch(isErrorToast = true, block = {
            rep.recBoardTask(bean)
            postSuccessValue(REC_BOARD_TASK_SUCCESS)
        }, error = {}, loadingCancel = true)
    }

    /**
     * 看板任务验收
     */
    fun checkBoardTask(bean: BoardTaskListBean, checkResult: String) {
        // checkResult goes to the repository and is also the payload posted with
        // CHECK_RESULT_SUCCESS, so observers know which verdict was applied.
        launch(isErrorToast = true, block = {
            rep.checkBoardTask(bean, checkResult)
            postSuccessValue(CHECK_RESULT_SUCCESS, checkResult)
        }, error = {}, loadingCancel = true)
    }

    /**
     * 看板任务终止
     */
    fun terminateBoardTask(bean: BoardTaskListBean) {
        launch(isErrorToast = true, block = {
            rep.terminateBoardTask(bean)
            postSuccessValue(TERMINATE_BOARD_TASK_SUCCESS)
        }, error = {}, loadingCancel = true)
    }

    /**
     * 看板任务删除
     */
    fun deleteBoardTask(bean: BoardTaskListBean) {
        launch(isErrorToast = true, block = {
            rep.deleteBoardTask(bean)
            postSuccessValue(DELETE_BOARD_TASK_SUCCESS)
        }, error = {}, loadingCancel = true)
    }

    /**
     * Each action method posts its own code here once its repository call returns.
     */
    companion object {
        const val QUERY_FAILED = 0x000
        const val REC_BOARD_TASK_SUCCESS = 0x001
        const val CHECK_RESULT_SUCCESS = 0x002
        const val TERMINATE_BOARD_TASK_SUCCESS = 0x003
        const val DELETE_BOARD_TASK_SUCCESS = 0x004
    }
}
