/*
 * Sends task-progress work to the server: uploading an attachment, loading a task's current
 * progress, and saving an update to it. A caller can upload with uploadFile first and pass the
 * returned ids as fileIds to updateProgress, though nothing here enforces that order. Both
 * progress calls take an OrderBean and a PerformWaitInfoBean, either of which may be null, and
 * pick the JSON fields by which one is present.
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

class GroupPerformEditRepository {

    /**
     * 文件上传
     */
    suspend fun uploadFile(filePath: String): ServerFileBean {
        // postForm with addFile sends the file at filePath as a multipart part named file.
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    /**
     * 加载进展
     */
    suspend fun loadTaskProgress(
        orderBean: OrderBean?,
        performWaitInfoBean: PerformWaitInfoBean?
    ): TaskProgressBean {
        // The body starts empty; if both beans are null the request still goes out with no fields.
        val progressParam = RxHttp.postJson(HttpConstants.base_url + "perform/taskApplyDetail/loadTaskProgress")

        orderBean?.let {
            progressParam.add("insOrderId", it.insOrderId)
            progressParam.add("insSource", it.insSource)
        }
        // With both beans given, the body carries the order and task fields together; the task's
        // taskClass is sent under the key type.
        performWaitInfoBean?.let {
            progressParam.add("groupBuzId", it.groupBuzId)
            progressParam.add("taskId", it.id)
            progressParam.add("type", it.taskClass)
        }

        return progressParam.toParser(object : DataResponseParser<TaskProgressBean>() {}).await()
    }

    /**
     * 更新进展
     */
    suspend fun updateProgress(
        taskProgressBean: TaskProgressBean?,
        orderBean: OrderBean?,
        performWaitInfoBean: PerformWaitInfoBean?,
        fileIds: String?,
        progress: String?,
        planNumber: String?,
        planUnit: String?,
        submitIns: Boolean,
        inputOneText: String?,
        inputTwoText: String?,
        inputThreeText: String?,
        inputFourText: String?,
        inputFiveText: String?,
    ): String {
        val updateParam = RxHttp.postJson(HttpConstants.base_url + "perform/taskApplyDetail/updateProgress")

        // Task path: planNumber and planUnit fall back to empty strings, while fileIds and
        // progress are added as given. The remark joins five labelled answers with newlines, each
        // StringUtils-empty answer shown as --; for example, inputOneText "done" with the rest
        // empty gives 一、结果与成果：done, then 二、及时或时效性：--, 三、沟通协作：--, 四、创新性-- and 五、可复制性-- on separate
        // lines.
        performWaitInfoBean?.let {
            updateParam.add("fileIds", fileIds)
            updateParam.add("gressId", it.gressId)
            updateParam.add("groupBuzId", it.groupBuzId)
            updateParam.add("planNumber", planNumber ?: "")
            updateParam.add("planUnit", planUnit ?: "")
            updateParam.add("submitIns", submitIns) //申请完成
            updateParam.add("progress", progress) //进展状态
            updateParam.add(
                "remark",
                "一、结果与成果：" + if (StringUtils.isEmpty(inputOneText)) {
                    "--"
                } else {
                    inputOneText
                } +
                        "\n" + "二、及时或时效性：" + if (StringUtils.isEmpty(inputTwoText)) {
                    "--"
                } else {
                    inputTwoText
                } +
                        "\n" + "三、沟通协作：" + if (StringUtils.isEmpty(inputThreeText)) {
                    "--"
                } else {
                    inputThreeText
                } +
                        "\n" + "四、创新性" + if (StringUtils.isEmpty(inputFourText)) {
                    "--"
                } else {
                    inputFourText
                } +
                        "\n" + "五、可复制性" + if (StringUtils.isEmpty(inputFiveText)) {
                    "--"
                } else {
                    inputFiveText
                }
            )
            updateParam.add("taskId", it.id)
            updateParam.add("type", it.taskClass)
        }

        // Order path: groupBuzId is sent as an empty string and the plan number and unit come from
        // orderBean, not from the planNumber and planUnit arguments; the remark is built as above.
        // With both beans present, these adds run after the task path's for the keys they share.
        orderBean?.let {
            updateParam.run {
                add("groupBuzId", "")
                add("fileIds", fileIds)
                add("insOrderId", orderBean.insOrderId)
                add("insSource", orderBean.insSource)
                add("planNumber", orderBean.planNumber)
                add("planUnit", orderBean.planUnit)
                add("progress", progress)
                add(
                    "remark",
                    "一、结果与成果：" + if (StringUtils.isEmpty(inputOneText)) {
                        "--"
                    } else {
                        inputOneText
                    } +
                            "\n" + "二、及时或时效性：" + if (StringUtils.isEmpty(inputTwoText)) {
                        "--"
                    } else {
                        inputTwoText
                    } +
                            "\n" + "三、沟通协作：" + if (StringUtils.isEmpty(inputThreeText)) {
                        "--"
                    } else {
                        inputThreeText
                    } +
                            "\n" + "四、创新性" + if (StringUtils.isEmpty(inputFourText)) {
                        "--"
                    } else {
                        inputFourText
                    } +
                            "\n" + "五、可复制性" + if (StringUtils.isEmpty(inputFiveText)) {
                        "--"
                    } else {
                        inputFiveText
                    }
                )
                add("submitIns", submitIns) //申请完成
            }
        }

        // The reply is parsed as a plain String.
        return updateParam.toParser(object : DataResponseParser<String>() {}).await()
    }
}
