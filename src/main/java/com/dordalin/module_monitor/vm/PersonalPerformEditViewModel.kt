/*
 * Fetches a task's progress and submits progress updates for an order or a performance wait item.
 * An update first uploads each attached local file through the repository, one at a time. It then
 * serializes the returned server file records to JSON and passes that JSON as voucher details,
 * with the form values, to the repository's update call. update_progress_success is posted only
 * after the update returns. A progress load instead publishes its result through taskProgressBean.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import com.dordalin.module_monitor.bean.TaskProgressBean
import com.dordalin.module_monitor.rep.PersonalPerformEditRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_utils.util.GsonUtils

class PersonalPerformEditViewModel : BaseViewModel() {

    companion object {
        const val update_progress_success = 0
    }

    /**
     * The repository is created lazily, on the first load or update that uses it.
     */
    private val rep by lazy { PersonalPerformEditRepository() }

    /**
     * 留言信息
     */
    val recordBean = MutableLiveData<MessageRecordBean>()

    /**
     * 任务进度信息
     */
    val taskProgressBean = MutableLiveData<TaskProgressBean>()

    /**
     * 获取任务进度
     */
    fun loadTaskProgress(orderBean: OrderBean?,performWaitInfoBean:PerformWaitInfoBean?) = launch(
        "正在获取数据...", false, {
            val bean = rep.loadTaskProgress(orderBean,performWaitInfoBean)
            taskProgressBean.value = bean
        }, showDialog = true
    )


    /**
     * 上传文件
     */
    private suspend fun uploadFile(fileList: ArrayList<String>): String {
        val fileBeanList: ArrayList<ServerFileBean> = ArrayList()
        // With no files, the result is the JSON of an empty list, so the update still receives an
        // array.
        if (fileList.isEmpty()) {
            return GsonUtils.toJson(fileBeanList)
        }
        // Uploads run in order. If one throws, the loop stops, later files are skipped, and the
        // exception leaves updateProgress's block before the update is sent.
        fileList.forEach {
            val serverFile = rep.uploadFile(it)
            fileBeanList.add(serverFile)
        }
        return GsonUtils.toJson(fileBeanList)
    }

    /**
     * 更新进度
     */
    fun updateProgress(
        taskProgressBean: TaskProgressBean?,
        orderBean: OrderBean?,
        performWaitInfoBean:PerformWaitInfoBean?,
        fileList: ArrayList<String>,
        progress: String,
        planNumber: String?,
        planUnit: String?, submitIns: Boolean, inputOneText: String, inputTwoText: String,
        inputThreeText: String
    ) = launch("正在更新进度...", false, {
        // Files are uploaded first because the update needs their server records. For example, two
        // paths yield a JSON array of two ServerFileBean entries.
        val voucherDetails = uploadFile(fileList)
        rep.updateProgress(
            taskProgressBean,
            orderBean,
            performWaitInfoBean,
            voucherDetails,
            progress,
            planNumber,
            planUnit,
            submitIns,
            inputOneText,
            inputTwoText,
            inputThreeText
        )
        // Reached only if every upload and the update finished without throwing. No error lambda
        // is passed to launch here.
        postSuccessValue(update_progress_success)
    }, showDialog = true)


}
