/*
 * Serves warning lists and warning actions to the screen. The current and history queries write
 * their result straight into warningList. The know, confirm and clear actions report back through
 * postSuccessValue with a companion code and the warning id. Queries run without a dialog and send
 * failures to postErrorValue under QUERY_WARNING_FAILED. Actions show a dialog and leave error
 * display to launch.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.WarningBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.rep.WarningRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class WarningViewModel : BaseViewModel() {

    companion object {
        /**
         * 已知晓
         */
        const val KNOW_SUCCESS = 1

        /**
         * 已确认
         */
        const val CONFIRM_SUCCESS = 2

        /**
         * 已清除
         */
        const val CLEAR_SUCCESS = 3

        /**
         * 查询预警列表失败
         */
        const val QUERY_WARNING_FAILED = 0
    }

    /**
     * Built on first use, so the repository exists only once a query or action runs.
     */
    private val warningRepository: WarningRepository by lazy {
        WarningRepository()
    }

    /**
     * 预警列表
     */
    val warningList = MutableLiveData<ArrayList<WarningBean>>()

    /**
     * 查询当前报警
     */
    fun queryNewWarning(page:Int){
        launch(
            isShowDialog = false,
            block = {
                warningList.value = warningRepository.queryNewWarning(page)
            },
            error = { postErrorValue(QUERY_WARNING_FAILED, it.errorMsg) },
            isShowError = false
        )
    }

    /**
     * 查询历史报警
     */
    fun queryHistoryWarning(page:Int,alarmTime: String, wellBean: WellBean){
        launch(
            isShowDialog = false,
            block = {
                warningList.value = warningRepository.queryHistoryWarning(page,alarmTime, wellBean)
            },
            error = { postErrorValue(QUERY_WARNING_FAILED, it.errorMsg) },
            isShowError = false
        )
    }

    /**
     * 已知晓（status为1）或已确认（status为2）
     */
    fun knowOrConfirm(id: String, status: Int){
        launch(
            isShowDialog = true,
            block = {
                warningRepository.knowOrConfirm(id,status)
                if(status==1){
                    postSuccessValue(KNOW_SUCCESS,id)
                }else if(status==2){
                    postSuccessValue(CONFIRM_SUCCESS,id)
                }
            },
            isShowError = true
        )
    }

    /**
     * 点击已清除
     */
    fun clearAlarm(id: String){
        launch(
            isShowDialog = true,
            block = {
                warningRepository.clearAlarm(id)
                postSuccessValue(CLEAR_SUCCESS,id)
            },
            isShowError = true
        )
    }


}
