/*
 * Uploads attached files one by one, sends their server records as JSON with the board task and
 * remark, then posts a success code, all in one dialog-showing request.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.dordalin.module_monitor.rep.SubmitBoardTaskRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_utils.util.GsonUtils

class SubmitBoardTaskViewModel : BaseViewModel() {
    companion object{
        //上交板卡成功
        const val SUCCESS_SUBMIT = 0
    }

    private val rep by lazy { SubmitBoardTaskRepository() }

    fun submitBoardTask(bean: BoardTaskListBean, recRemark: String, fileList: ArrayList<String>){
        launch(
            isShowDialog = true,
            request = {
                val serverFiles = arrayListOf<ServerFileBean>()
                if (fileList.isNotEmpty()) {
                    // Uploads run in list order; an exception from any upload skips the remaining
                    // uploads and the submit.
                    for (item in fileList) {
                        val fileBean = rep.uploadFile(item)
                        serverFiles.add(fileBean)
                    }
                }
                val fileJson = GsonUtils.toJson(serverFiles)
                rep.submitBoardTask(bean, recRemark, fileJson)
                postSuccessValue(SUCCESS_SUBMIT)
            },
            isShowErrorToast = true
        )
    }
}
