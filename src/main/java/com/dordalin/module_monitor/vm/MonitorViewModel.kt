/*
 * Loads the production well tree and the event warning count through MonitorRepository, running
 * each request through BaseViewModel.launch with layout and loading indicators turned off. The
 * well tree is published in treeList and also split into the shared MonitorConstants.allWellList
 * and allBlockList, which MulChooseViewModel also uses. If the tree query fails,
 * QUERY_WELLS_FAILED is posted with the extracted error message, and the warning count is
 * delivered through eventWarningNumBean.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.EventWarningNumBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.rep.MonitorRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class MonitorViewModel:BaseViewModel() {

    private val rep by lazy {
        MonitorRepository()
    }
    /**
     * 查询全部生产井树
     */
    fun queryListCurWells(isAnonymous:String){
        launch(block = {
            val list = rep.queryListCurWells(isAnonymous)
            treeList.value=list
            if(list.isNotEmpty()){
                // These lists are cleared only when the response is non-empty, so an empty result
                // leaves the previous wells and blocks in place.
                MonitorConstants.allWellList.clear()
                MonitorConstants.allBlockList.clear()
            }
            for (node in list) {
                // Types "3" and "4" become wells and type "2" becomes a block, while any other
                // type stays only in treeList.
                if (node.type == "3" || node.type == "4") {
                    val commonBean = CommonWellBean().apply {
                        subID = node.id
                        name = node.name
                        type = node.type
                        pid = node.pid
                        // A null subSystem is stored as an empty string.
                        subSystem = node.subSystem ?: ""
                        code = node.code
                        lat = node.lat
                        lng = node.lng
                        rtuCode = node.rtuCode
                    }
                    MonitorConstants.allWellList.add(commonBean)
                }
                if (node.type == "2") {
                    val commonBean = CommonWellBean().apply {
                        subID = node.id
                        name = node.name
                        type = node.type
                        pid = node.pid
                        subSystem = node.subSystem ?: ""
                        code = node.code
                        lat = node.lat
                        lng = node.lng
                        rtuCode = node.rtuCode
                    }
                    MonitorConstants.allBlockList.add(commonBean)
                }
            }

        }, error = {

            //其他错误
            postErrorValue(QUERY_WELLS_FAILED, getErrorMsg(it))
        },showLayout = false,showLoading = false)
    }
    /**
     * Holds the full returned list, including nodes whose types are not copied into the shared
     * lists.
     */
    val treeList = MutableLiveData<ArrayList<WellStationBean>>()
    /**
     * 事件告警数量查询
     */
    fun queryEventWarningNumber(){
        launch(block = {//事件接口
            eventWarningNumBean.value=rep.queryEventWarningNumber()
        },showLayout = false,showLoading = false)

    }

    val eventWarningNumBean = MutableLiveData<EventWarningNumBean>()



    //这里返回一个errorMsg
    companion object{
        // Error code posted together with the message when queryListCurWells fails.
        const val QUERY_WELLS_FAILED = 0
    }
}
