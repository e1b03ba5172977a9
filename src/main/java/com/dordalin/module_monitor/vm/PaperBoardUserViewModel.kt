/*
 * Fetches a department's paper counts and its paper info list for a date and workDay, each through
 * PaperBoardUserRepository inside BaseViewModel's launch with no loading indicator. Each result is
 * assigned to its own LiveData for observers. Any failure posts QUERY_LIST_FAILED with the error
 * message, and isShowError is set to false.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.DeptPaperCountBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.rep.PaperBoardUserRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class PaperBoardUserViewModel : BaseViewModel(){

    val deptPaperCountBean = MutableLiveData<DeptPaperCountBean>()

    val paperInfoList = MutableLiveData<ArrayList<PaperInfoBean>>()

    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    /**
     * The repository is created on first use, so it exists only once a query runs.
     */
    private val rep by lazy {
        PaperBoardUserRepository()
    }

    /**
     * Both queries report failure under the same code, QUERY_LIST_FAILED, so an observer
     * cannot tell from the code which request failed.
     */
    fun paperUserList(deptId:String,date:String,workDay:String){
        launch(isShowLoading = false, onOriginResult = {
            deptPaperCountBean.value = rep.paperUserList(deptId,date,workDay)
        }, onFailed = {
            postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
        }, isShowError = false)
    }

    fun paperInfoList(deptId:String,date:String,workDay:String){
        launch(isShowLoading = false, onOriginResult = {
            paperInfoList.value = rep.paperInfoList(deptId,date,workDay)
        }, onFailed = {
            postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
        }, isShowError = false)
    }

}
