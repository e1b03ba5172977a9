/*
 * Loads one plan-approval record and its related group chat, station and well lists, and submits
 * pass, reject and start/stop actions for it. Each public method runs one repository call inside
 * BaseViewModel's launch. Lookups write their result into a matching LiveData field. Actions
 * report completion through postSuccessValue with a companion code. The methods share only the
 * lazily created repository and need no fixed call order.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.GroupDetailsBean
import com.dordalin.module_monitor.bean.PlanTaskBean
import com.dordalin.module_monitor.bean.StationIDBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.rep.PlanApproveDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

class PlanApproveDetailsViewModel : BaseViewModel() {
    /**
     * Codes handed to postSuccessValue so that one observer can tell which action finished; they
     * must stay distinct.
     */
    companion object{
        const val pass_success = 0
        const val reject_success = 1
        const val start_or_stop_success = 2
    }

    private val rep by lazy { PlanApproveDetailsRepository() }

    val planTaskBean = MutableLiveData<PlanTaskBean>()
    val groupDetailsBean = MutableLiveData<GroupDetailsBean>()
    val stationIDList = MutableLiveData<ArrayList<StationIDBean>>()
    val wellList = MutableLiveData<ArrayList<WellBean>>()
    val localFilePath = MutableLiveData<String>() //下载文件的本地路径
    /**
     * A status of "0" selects the enabling message and any other value selects the stopping one.
     * The same status string is passed back with start_or_stop_success.
     */
    fun startOrStop(id:String,status:String) {
        launch(block = {
            rep.startOrStop(id,status)
            postSuccessValue(start_or_stop_success,status)
        },msg=if("0"== status) "正在启用..." else "正在停止...",cancelable = true)
    }


    fun planTaskDetails(id:String) {
        launch(block = {
            val  bean =rep.planTaskDetails(id)

            planTaskBean.value=bean
        },msg="正在获取数据...",cancelable = true)
    }

    fun getChatInfo(chatId:String) {
        launch(block = {
            val  bean =rep.getChatInfo(chatId)
            groupDetailsBean.value=bean
        },msg="正在获取数据...",cancelable = true)
    }

    /**
     * This is the only call here that passes showLoading instead of a msg text.
     */
    fun queryWell(stationId:String){
        launch(block = {
            val list=rep.queryWell(stationId)
            wellList.value=list
        },showLoading = true,cancelable = true)
    }

    fun stationListByBlockID(blockId:String) {
        launch(block = {
            val  list =rep.stationListByBlockID(blockId)
            stationIDList.value=list
        },msg="正在获取数据...",cancelable = true)
    }

    fun taskPlanPass(bean: PlanTaskBean) {
        launch(block = {
            rep.taskPlanPass(bean)
            postSuccessValue(pass_success)
        },msg="正在通过...",cancelable = true)
    }

    fun taskPlanBack(id:String,backReason:String) {
        launch(block = {
            rep.taskPlanBack(id,backReason)
            postSuccessValue(reject_success)
        },msg="正在驳回...",cancelable = true)
    }

    fun downloadDocFile(bean: ServerFileBean) {
        launch(block = {
            val  path =rep.downloadDocFile(bean)
            if(FileUtils.isFileExists(path)&&FileUtils.getLength(path)>0L){
                localFilePath.value=path
            }else{
                "下载失败".toastFailedMiddle()
            }

        },msg="正在下载...",cancelable = true, onError = {
            // download errors are ignored here
        })
    }
}
