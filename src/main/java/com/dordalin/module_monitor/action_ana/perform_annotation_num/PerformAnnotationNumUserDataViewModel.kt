/*
 * Holds the LiveData for the annotation-per-person screen and loads records through a lazily
 * created repository. performAnnotationList runs the request inside BaseViewModel.launch without a
 * loading dialog. On success it publishes the list to orderList, and on failure it posts
 * QUERY_LIST_FAILED through postErrorValue.
 */
package com.dordalin.module_monitor.action_ana.perform_annotation_num

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.bean.OrderRecordBean
import com.drarerix.lib_base.base.BaseViewModel

//标注数/人
class PerformAnnotationNumUserDataViewModel: BaseViewModel() {
    private val rep by lazy { PerformAnnotationNumUserDataRepository() }

    val deptList = MutableLiveData<ArrayList<DeptBean>>()
    val localFilePath = MutableLiveData<String>()
    val orderList = MutableLiveData<ArrayList<OrderRecordBean>>()


    fun performAnnotationList(deptId:String,qoType:String,selfDept:String, userId:String,pageNum:Int) {
        launch(isShowLoading = false, success = {
            val list = rep.performAnnotationList(deptId,qoType,selfDept, userId, pageNum)
            orderList.value=list
        }, error = {
            postErrorValue(QUERY_LIST_FAILED)
        }, isNeedShow = true)
    }

    companion object {
        /**
         * Error code posted when the list request fails.
         */
        const val QUERY_LIST_FAILED = 0
    }



}
