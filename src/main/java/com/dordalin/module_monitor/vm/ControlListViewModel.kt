/*
 * Loads a well's control parameter list into LiveData and writes single parameter values, both
 * through the repository inside the base launch helper. A load can first sync the well. Only
 * synced loads and value writes raise the loading flags. Failures are shown as a toast or sent
 * through postErrorValue with one of the companion codes.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.ControlParamBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.rep.ControlListRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.net.errorMsg

class ControlListViewModel: BaseViewModel() {

    /**
     * The show and hide flags are separate and each is only ever set to true, so observers react
     * to each event rather than read one on/off state.
     */
    val showLoadingTag : MutableLiveData<Boolean> by lazy{MutableLiveData<Boolean>()}
    val hideLoadingTag : MutableLiveData<Boolean> by lazy{MutableLiveData<Boolean>()}

    private val controlListRepository: ControlListRepository by lazy{
        ControlListRepository()
    }

    val controlParamList = MutableLiveData<ArrayList<ControlParamBean>>()

    companion object{
        const val QUERY_PARAM_LIST_FAILED = 2
        const val SET_VALUE_FAILED = 0
        const val SET_VALUE_SUCCESS = 1
    }

    fun queryParamList(
        wellBean: WellBean,
        currentSystemType: String,
        isSync:Boolean){
        // With isSync, syncParam runs before the query so the list reflects the sync; if the sync
        // fails, the query is skipped, a toast is shown and the loading flag is hidden.
        launch(
            tryBlock = {
                if(isSync){
                    showLoadingTag.value = true
                    controlListRepository.syncParam(wellBean)
                }

                val controlParamListTemp = controlListRepository.queryParamList(
                    wellBean, currentSystemType
                )
                controlParamList.value = controlParamListTemp

                if(isSync){
                    hideLoadingTag.value = true
                }
            },
            catchBlock = { t ->
                if(isSync){
                    "同步-${t.errorMsg}".toastFailedMiddle()
                    hideLoadingTag.value = true
                }else{
                    // A plain load reports failure through the error channel, tagged
                    // QUERY_PARAM_LIST_FAILED (2), without touching the loading flags.
                    postErrorValue(QUERY_PARAM_LIST_FAILED,t.errorMsg)
                }
            }
        )
    }

    /**
     * Success posts the new value with SET_VALUE_SUCCESS, while failure posts the parameter's
     * valueType with SET_VALUE_FAILED and also shows a toast.
     */
    fun setValue(paramBean: ControlParamBean, value: String){
        launch(
            tryBlock = {
                showLoadingTag.value = true
                controlListRepository.setValue(paramBean, value)
                postSuccessValue(SET_VALUE_SUCCESS,value)
                hideLoadingTag.value = true
            },
            catchBlock = { t ->
                postErrorValue(SET_VALUE_FAILED,paramBean.valueType)
                t.errorMsg.toastFailedMiddle()
                hideLoadingTag.value = true
            }
        )
    }

}
