/*
 * Runs a vehicle-use approval form. queryProcessList loads the process definitions and publishes
 * the first one's definitionId, which the caller passes back into startProcess. startProcess
 * checks the bean's fields in a fixed order and stops at the first failure with a toast. When
 * every check passes, it saves the record, starts the process with the saved record's id, and
 * posts START_PROCESS_SUCCESS.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.CarApprovalBean
import com.dordalin.module_asset.rep.CarApprovalRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils

class CarApprovalViewModel :BaseViewModel() {

    private val rep by lazy { CarApprovalRepository() }

    val definitionId=MutableLiveData<String>()
    companion object{
        const val START_PROCESS_SUCCESS=1
    }

    fun queryProcessList(){
        launch(isLoading = true, block = {
            rep.processList().also {
                if (it.isNotEmpty()){
                    // Only the first definition is used, and an empty list leaves the previous
                    // value unchanged.
                    definitionId.value=it[0].definitionId
                }
            }
        }, isShowError = true)
    }

    fun startProcess(bean:CarApprovalBean,definitionId:String){
        if (StringUtils.isEmpty(definitionId)){
            "未获取到流程ID".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(bean.useMan)){
            "请输入申请人".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(bean.applayDeptName)){
            "请输入所属部门".toastTipMiddle()
            return
        }

        // The time also counts as missing when it equals that literal.
        if (StringUtils.isEmpty(bean.outTime)||"请选择" == bean.outTime){
            "请选择用车时间".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(bean.backTime)||"请选择" == bean.backTime){
            "请选择返回时间".toastTipMiddle()
            return
        }
        // The return time must be strictly after the use time, so equal times such as 10:00 and
        // 10:00 are rejected.
        if (TimeUtils.string2Millis(bean.backTime)<=TimeUtils.string2Millis
                (bean.outTime)){
            "还车时间不能小于或等于用车时间".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(bean.startOrigin)){
            "请输入始发地点".toastTipMiddle()
            return
        }
        // An empty destination list counts as missing as well
        if (bean.endDestinationList.isEmpty() || bean.endDestinationList.any {
                    StringUtils.isEmpty(it.name)
                }){
            "请输入目的地".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(bean.useWay)){
            "请输入用车事由".toastTipMiddle()
            return
        }

        launch(isLoading = true, block = {
            rep.saveRecord(bean).also { it->
                rep.startProcess(it.id,definitionId,bean)
                // This is reached only after both repository calls return.
                postSuccessValue(START_PROCESS_SUCCESS)
            }
        }, isShowError = true)
    }
}
