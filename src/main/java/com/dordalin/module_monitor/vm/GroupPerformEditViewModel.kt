/*
 * Loads a task's progress for display and submits progress updates through
 * GroupPerformEditRepository. loadTaskProgress fetches the progress record and publishes it to
 * taskProgressBean. updateProgress first uploads the local files to get server file records, turns
 * those records into JSON, and sends the JSON to the repository with the form fields. It then
 * reports completion through postSuccessValue with update_progress_success.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import com.dordalin.module_monitor.bean.TaskProgressBean
import com.dordalin.module_monitor.rep.GroupPerformEditRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_utils.util.GsonUtils

class GroupPerformEditViewModel:BaseViewModel() {
    companion object{
        /**
         * This code is posted only after the files have uploaded and the repository update has
         * returned.
         */
        const val update_progress_success = 0
    }
    private val rep by lazy {
        GroupPerformEditRepository()
    }
    val recordBean = MutableLiveData<MessageRecordBean>()

    val taskProgressBean = MutableLiveData<TaskProgressBean>()

    /**
     * Files upload one at a time in list order, so the JSON array keeps the input order. An empty
     * list skips the repository and still returns the serialized empty list. If one upload throws,
     * the remaining files are not tried.
     */
    private suspend fun uploadFile(fileList:ArrayList<String>):String{
        val beanList = arrayListOf<ServerFileBean>()
        if(fileList.isEmpty()){
            return GsonUtils.toJson(beanList)
        }
        fileList.forEach { file ->
            val bean = rep.uploadFile(file)
            beanList.add(bean)
        }
        return GsonUtils.toJson(beanList)
    }

    fun loadTaskProgress(orderBean: OrderBean?,performWaitInfoBean: PerformWaitInfoBean?){
        launch("正在获取数据...",loadingCancel = true, block = {
            val detailedBean = rep.loadTaskProgress(orderBean, performWaitInfoBean)
            taskProgressBean.value = detailedBean
        })
    }

    fun updateProgress(
        taskProgressBean:TaskProgressBean?,
        orderBean: OrderBean?,
        performWaitInfoBean: PerformWaitInfoBean?,
        fileList:ArrayList<String>,
        progress:String,
        planNumber:String?,
        planUnit:String?,
        submitIns: Boolean,
        inputOneText:String,
        inputTwoText:String,
        inputThreeText:String,
        inputFourText:String,
        inputFiveText:String
    ){
        // The upload has to finish before the update, because the update needs the returned file
        // JSON. If anything throws first, no success code is posted.
        launch("正在更新进度...",loadingCancel = true, block = {
            val fileJson = uploadFile(fileList)
            rep.updateProgress(  taskProgressBean,orderBean,performWaitInfoBean,fileJson,
                progress,planNumber,planUnit,submitIns,inputOneText,inputTwoText,inputThreeText,inputFourText,inputFiveText)
            postSuccessValue(update_progress_success)
        })
    }

}
