package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.UserCountBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.rep.ChatRepository
import com.drarerix.lib_base.base.BaseViewModel

/**
 * @description: 会话viewmodel
 */
class ChatViewModel : BaseViewModel() {

    private val rep by lazy { ChatRepository() }

    val countWaitMe = MutableLiveData<Int>()

    val countChatRead = MutableLiveData<Int>()

    val countMyResponsible = MutableLiveData<Int>()
    val userCountBean = MutableLiveData<UserCountBean>()

    val countTaskApprove = MutableLiveData<Int>()

    fun countWaitMe() {
        launch({
            countWaitMe.value = rep.countWaitMe()
        })
    }

    fun countMyResponsible() {
        launch({
            countMyResponsible.value = rep.countMyResponsible()
        })
    }

    fun countTaskPlan() {
        launch({
            val taskPlanList = rep.countTaskPlan()
            if (taskPlanList.isNotEmpty()) {
                // Only the first entry with type "check" counts; any later "check" entries are
                // ignored.
                val task = taskPlanList.firstOrNull {
                    it.type == "check"
                }

                if (task != null) {
                    // A count at or below zero is published as 0, so observers never receive a
                    // negative value.
                    if (task?.now!!<=0){
                        countTaskApprove.value = 0
                    }else{
                        countTaskApprove.value = task?.now!!
                    }
                } else {
                    // A missing "check" entry or an empty list still posts 0, so observers always
                    // get a value.
                    countTaskApprove.value = 0
                }
            } else {
                countTaskApprove.value = 0
            }
        })
    }

    fun countChatReadNum() {

        launch({
            countChatRead.value = rep.unChatReadCount()
        }, {

        })
    }

    fun queryDict(dictType: String) {

        launch({

            // 字典已有缓存时不再请求
            val cacheList = when (dictType) {
                "sys_0700" -> {
                    if (MonitorChatConstants.techList.isNotEmpty()) {
                        return@launch
                    }
                    MonitorChatConstants.techList
                }
                "sys_0800" -> {
                    if (MonitorChatConstants.deviceList.isNotEmpty()) {
                        return@launch
                    }
                    MonitorChatConstants.deviceList
                }
                "production_ins_type" -> {
                    if (MonitorChatConstants.orderTypeList.isNotEmpty()) {
                        return@launch
                    }
                    MonitorChatConstants.orderTypeList
                }
                "production_dept_type" -> {
                    if (MonitorChatConstants.deptOrderTypeList.isNotEmpty()) {
                        return@launch
                    }
                    MonitorChatConstants.deptOrderTypeList
                }
                "production_ins_importance" -> {
                    if (MonitorChatConstants.importanceList.isNotEmpty()) {
                        return@launch
                    }
                    MonitorChatConstants.importanceList
                }
                "production_dept_importance" -> {
                    if (MonitorChatConstants.deptImportanceList.isNotEmpty()) {
                        return@launch
                    }
                    MonitorChatConstants.deptImportanceList
                }
                "production_project" -> {
                    if (MonitorChatConstants.proList.isNotEmpty()) {
                        return@launch
                    }
                    MonitorChatConstants.proList
                }
                else -> {
                    // An unrecognised dictType makes no request and changes no list.
                    return@launch
                }
            }

            // Reached only when the cached list for this type is empty, so each dictionary is
            // requested at most once while it stays filled.
            val dictList = rep.queryDict(dictType)
            // An empty response leaves the cache empty, so the next call for this type requests it
            // again.
            if (dictList.isNotEmpty()) {
                // The shared list in MonitorChatConstants is filled in place, so anything already
                // holding that list sees the new entries.
                cacheList.clear()
                cacheList.addAll(dictList)
            }

        }, isShowDialog = true)

    }

    fun getUserCount() {
        launch({
            userCountBean.value = rep.getUserCount()
        })
    }

}
