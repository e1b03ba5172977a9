/*
 * Sends a new board task, or changes to an existing one, to a repository created on first use,
 * with each call running inside the base view model's launch helper. Once the repository call
 * returns, it posts a code so observers can tell which action finished: 0 after an add, 1 after an
 * edit.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.dordalin.module_monitor.rep.AddOrEditBoardTaskRepository
import com.drarerix.lib_base.base.BaseViewModel

class AddOrEditBoardTaskViewModel : BaseViewModel() {

    private val rep: AddOrEditBoardTaskRepository by lazy {
        AddOrEditBoardTaskRepository()
    }

    companion object {
        const val SUCCESS_UPLOAD_BOARD_TASK = 0
        const val SUCCESS_EDIT_BOARD_TASK = 1
    }


    fun addBoardTask(
        taskTitle: String,
        taskContent: String,
        acceptStandard: String,
        planEndTime: String,
        taskLevel: String,
        taskScore: String,
    ) {

        launch(null, true, {
            // The repository takes score, level and end time in a different order than this method
            // does, so a change to either signature must keep the two matched.
            rep.addBoardTask(
                taskTitle,
                taskContent,
                acceptStandard,
                taskScore,
                taskLevel,
                planEndTime
            )
            postSuccessValue(SUCCESS_UPLOAD_BOARD_TASK)
        }, fromList = true)
    }

    fun editBoardTask(
        bean: BoardTaskListBean,
        taskTitle: String,
        taskContent: String,
        acceptStandard: String,
        planEndTime: String,
        taskLevel: String,
        taskScore: String,
    ) {

        launch(null, true, {
            rep.editBoardTask(
                bean,
                taskTitle,
                taskContent,
                acceptStandard,
                taskScore,
                taskLevel,
                planEndTime
            )
            postSuccessValue(SUCCESS_EDIT_BOARD_TASK)
        }, fromList = true)
    }
}
