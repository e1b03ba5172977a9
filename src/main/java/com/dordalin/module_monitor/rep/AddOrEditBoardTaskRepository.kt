/*
 * Creates or edits a board task by sending its fields as JSON. It uses POST for a new task and PUT
 * for an existing one, and returns the server's parsed string reply.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.BoardTaskListBean
import rxhttp.RxHttp
import rxhttp.toParser

class AddOrEditBoardTaskRepository {

    /**
     * Every field, including score and level, is sent as the string it is given, with no checking
     * or conversion here.
     */
    suspend fun addBoardTask(taskTitle: String, taskContent: String,acceptStandard: String, taskScore: String, taskLevel: String, planEndTime: String): String {
        return RxHttp.postJson(HttpConstants.base_url + "perform/boardTask/taskAdd")
            .add("taskTitle", taskTitle)
            .add("taskContent", taskContent)
            .add("acceptStandard", acceptStandard)
            .add("taskScore", taskScore)
            .add("taskLevel", taskLevel)
            .add("planEndTime", planEndTime)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }


    /**
     * Only the id is taken from the bean; the other fields come from the parameters, and a null id
     * is sent as an empty string.
     */
    suspend fun editBoardTask(bean: BoardTaskListBean, taskTitle: String, taskContent: String,acceptStandard: String, taskScore: String, taskLevel: String, planEndTime: String): String {
        return RxHttp.putJson(HttpConstants.base_url + "perform/boardTask/taskEdit")
            .add("id", bean.id ?: "")
            .add("taskTitle", taskTitle)
            .add("taskContent", taskContent)
            .add("acceptStandard", acceptStandard)
            .add("taskScore", taskScore)
            .add("taskLevel", taskLevel)
            .add("planEndTime", planEndTime)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }
}
