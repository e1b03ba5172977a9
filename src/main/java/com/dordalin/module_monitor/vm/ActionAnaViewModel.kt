/*
 * Loads a list of user data sources and, for one chosen source, a total from ActionAnaRepository,
 * publishing each result through its own LiveData for the view to observe. Both requests run
 * through the base class's launch with an empty catch block.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.bean.TotalBean
import com.dordalin.module_monitor.rep.ActionAnaRepository
import com.drarerix.lib_base.base.BaseViewModel

class ActionAnaViewModel : BaseViewModel() {
    val userDataSourceList=MutableLiveData<ArrayList<UserDataSourceBean>>()
    val totalBean=MutableLiveData<TotalBean>()
    private val rep:ActionAnaRepository by lazy { ActionAnaRepository() }
    fun getUserDataSource(){
        launch(
            block = {
                val data=rep.getUserDataSource()
                userDataSourceList.value=data
            },
            showLoading = true,
            catchBlock = {
            },
            showError = true)
    }
    /**
     * Copies the requested source's sourceCode onto the returned total before publishing it, so an
     * observer can tell which source the total belongs to. Loading and error display are off here,
     * unlike in the list request.
     */
    fun queryTotal(bean:UserDataSourceBean){
        launch(
            block = {
                val data=rep.queryTotal(bean)
                data.sourceCode=bean.sourceCode
                totalBean.value=data
            },
            showLoading = false,
            catchBlock = {
            },
            showError = false)
    }
    companion object{
        const val QUERY_LIST_FAILED=0
    }
}
