/*
 * Loads one page of examine records for a user through ExamineRepository and publishes the list in
 * examineList. A failed query goes to postErrorValue tagged with QUERY_FAILED and the message from
 * getErrorMsg, with isShowErrorToast false.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.ExamineBean
import com.dordalin.module_monitor.rep.ExamineRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class ExamineModel : BaseViewModel() {

    private val rep by lazy { ExamineRepository() }

    val examineList = MutableLiveData<ArrayList<ExamineBean>>()

    fun examineRecord(pageNum: Int, userID: String) {
        launch(isShowDialog = false, block = {
            examineList.value = rep.examineRecord(pageNum, userID)
        }, error = {
            this.postErrorValue(QUERY_FAILED, it.getErrorMsg())
        }, isShowErrorToast = false)
    }

    companion object {
        //查询失败
        const val QUERY_FAILED = 0x00
    }
}
