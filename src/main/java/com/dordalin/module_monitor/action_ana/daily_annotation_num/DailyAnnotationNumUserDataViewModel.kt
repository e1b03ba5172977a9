/*
 * Loads one page of paper info records for a user through the repository and publishes that page
 * on paperInfoList. A failed load posts QUERY_LIST_FAILED through postErrorValue instead.
 */
package com.dordalin.module_monitor.action_ana.daily_annotation_num

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.drarerix.lib_base.base.BaseViewModel

class DailyAnnotationNumUserDataViewModel : BaseViewModel() {

    private val rep by lazy { DailyAnnotationNumUserDataRepository() }

    val paperInfoList = MutableLiveData<ArrayList<PaperInfoBean>>()

    fun dailyAnnotationList(
            deptId: String,
            qoType: String,
            selfDept: String,
            userId: String,
            pageNum: Int,
    ) {
        // The loading indicator is off. Assigning value sets paperInfoList to just the requested
        // page, so a caller that pages must add up the results itself.
        launch(
                isShowLoading = false,
                block = {
                    paperInfoList.value =
                            rep.dailyAnnotationList(deptId, qoType, selfDept, userId, pageNum)
                },
                error = {
                    postErrorValue(Companion.QUERY_LIST_FAILED)
                },
                isShowError = true
        )
    }

    val deptList = MutableLiveData<ArrayList<DeptBean>>()

    val localFilePath = MutableLiveData<String>()

    companion object {
        // This error code goes to postErrorValue when dailyAnnotationList fails, so an observer
        // can tell this failure apart from others.
        const val QUERY_LIST_FAILED = 0
    }
}
