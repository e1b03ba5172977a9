/*
 * Backs a multi-choice screen that grants well stations to a user: it fetches the station tree,
 * loads the stations the user already holds, and submits the chosen stations. Data reaches the UI
 * through treeList and authStationBean, while outcomes go out as the integer codes
 * QUERY_WELLS_FAILED and AUTH_SUCCESS. The tree fetch also fills the shared
 * MonitorConstants.allWellList with well entries.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.node.BaseNode
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.bean.AuthStationBean
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.rep.WellStationAuthMulChooseRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class WellStationAuthMulChooseViewModel: BaseViewModel() {

    var nodeList: ArrayList<BaseNode> = ArrayList()

    private val rep by lazy { WellStationAuthMulChooseRepository() }

    companion object{
        const val QUERY_WELLS_FAILED = 0
        const val AUTH_SUCCESS = 1
    }

    val treeList: MutableLiveData<java.util.ArrayList<WellStationBean>> = MutableLiveData()
    val authStationBean = MutableLiveData<AuthStationBean>()
    fun queryListCurWells(){
        launch(isShowDialog = false, block = {
            val data = rep.queryListCurWells()
            treeList.value = data
            if(MonitorConstants.allWellList.isEmpty()){
                for(bean in data){
                    if(bean.type == "3" || bean.type == "4"){ //井
                        // Each matching node is copied field by field into a CommonWellBean, with
                        // the node's id stored as subID.
                        val commonWellBean = CommonWellBean()
                        commonWellBean.subID = bean.id
                        commonWellBean.name = bean.name
                        commonWellBean.type = bean.type
                        commonWellBean.pid = bean.pid
                        commonWellBean.subSystem = bean.subSystem
                        commonWellBean.code = bean.code
                        MonitorConstants.allWellList.add(commonWellBean)
                    }
                }
            }
        }, error = {
            postErrorValue(QUERY_WELLS_FAILED, it.errorMsg)
        }, isShowErrorToast = false)
    }

    fun loadUserStations(userBean: UserBean){
        // Unlike the tree query, this call passes no error callback, so no failure code is posted
        // to observers.
        launch(isShowDialog = true, block = {
            val data = rep.loadUserStations(userBean)
            authStationBean.value = data
        }, isShowErrorToast = true)
    }

    fun grantWellStation(userBean: UserBean, chooseList: ArrayList<WellStationBean>){
        launch(isShowDialog = true, block = {
            rep.grantWellStation(userBean, chooseList)
            postSuccessValue(AUTH_SUCCESS)
        }, isShowErrorToast = true)
    }

}
