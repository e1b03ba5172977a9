/*
 * Uploads attachments, and reads and updates the evaluation progress of either a task or an order.
 * Each call is a separate suspend request, and the class holds no state. updateProgress takes file
 * ids as one string built by the caller. Which fields go into each JSON body depends on whether an
 * OrderBean, a PerformWaitInfoBean, or both are passed.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import com.dordalin.module_monitor.bean.TaskProgressBean
import com.drarerix.lib_utils.util.StringUtils
import rxhttp.RxHttp
import rxhttp.toParser

class PersonalPerformEditRepository {
    //上传文件
    suspend fun uploadFile(filePath: String): ServerFileBean {
        val url = "${HttpConstants.base_url}resource/oss/upload"
        // The file at filePath is sent as a multipart form field named file, and the reply is
        // parsed into a ServerFileBean.
        val request = RxHttp.postForm(url).addFile("file", filePath)
        return request.toParser(object : DataResponseParser<ServerFileBean>(){}).await()
    }

    //查询任务评价相关信息
    suspend fun loadTaskProgress(
        orderBean: OrderBean?,
        performWaitInfoBean: PerformWaitInfoBean?
    ): TaskProgressBean {
        val url = "${HttpConstants.base_url}perform/taskApplyDetail/loadTaskProgress"
        val request = RxHttp.postJson(url)
        // Either bean may be null. With both null the body carries no fields, and with both given
        // it carries order and task fields together.
        if (null != orderBean) {
            request.add("insOrderId", orderBean.insOrderId)
            request.add("insSource", orderBean.insSource)
        }
        if (null != performWaitInfoBean) {
            request.add("groupBuzId", performWaitInfoBean.groupBuzId)
            request.add("taskId", performWaitInfoBean.id)
            // taskClass is sent under the key type.
            request.add("type", performWaitInfoBean.taskClass)
        }
        return request.toParser(object : DataResponseParser<TaskProgressBean>() {}).await()
    }

    //修改任务评价相关信息
    suspend fun updateProgress(
        taskProgressBean: TaskProgressBean?,
        orderBean: OrderBean?,
        performWaitInfoBean: PerformWaitInfoBean?,
        fileIds: String,
        progress: String,
        planNumber: String?,
        planUnit: String?,
        submitIns: Boolean,
        inputOneText: String,
        inputTwoText: String,
        inputThreeText: String
    ): String {
        val url = "${HttpConstants.base_url}perform/taskApplyDetail/updateProgress"
        val request = RxHttp.postJson(url)
        // The task branch takes planNumber and planUnit from the parameters and sends an empty
        // string for null, while the order branch below reads them from orderBean instead.
        if (null != performWaitInfoBean) {
            request.add("fileIds", fileIds)
            request.add("gressId", performWaitInfoBean.gressId)
            request.add("groupBuzId", performWaitInfoBean.groupBuzId)
            request.add("planNumber", planNumber ?: "")
            request.add("planUnit", planUnit ?: "")
            request.add("submitIns", submitIns)
            request.add("progress", progress)
            // remark joins three labelled sections, one per input, separated by newlines, and a
            // section whose text StringUtils.isEmpty reports as empty shows --. For inputs A,
            // empty and C, the remark reads the first label then A, the second label then --, and
            // the third label then C.
            request.add(
                "remark",
                "一、结果与成果：" + (if (StringUtils.isEmpty(inputOneText)) "--" else inputOneText)
                        + "\n二、及时或时效性：" + (if (StringUtils.isEmpty(inputTwoText)) "--" else inputTwoText)
                        + "\n三、创新和可复制性：" + (if (StringUtils.isEmpty(inputThreeText)) "--" else inputThreeText)
            )
            request.add("taskId", performWaitInfoBean.id)
            request.add("type", performWaitInfoBean.taskClass)
        }
        // This branch runs after the task branch, so when both beans are given its fields are
        // added last. It also sends groupBuzId as an empty string.
        if (null != orderBean) {
            request.add("groupBuzId", "")
            request.add("fileIds", fileIds)
            request.add("insOrderId", orderBean.insOrderId)
            request.add("insSource", orderBean.insSource)
            request.add("planNumber", orderBean.planNumber)
            request.add("planUnit", orderBean.planUnit)
            request.add("progress", progress)
            request.add(
                "remark",
                "一、结果与成果：" + (if (StringUtils.isEmpty(inputOneText)) "--" else inputOneText)
                        + "\n二、及时或时效性：" + (if (StringUtils.isEmpty(inputTwoText)) "--" else inputTwoText)
                        + "\n三、创新和可复制性：" + (if (StringUtils.isEmpty(inputThreeText)) "--" else inputThreeText)
            )
            request.add("submitIns", submitIns)
        }
        // The reply body is parsed as a plain String.
        return request.toParser(object : DataResponseParser<String>() {}).await()
    }
}
