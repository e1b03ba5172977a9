/*
 * Queries one page of master users for a project via ExecuteProTeamRepository and stores the whole
 * BaseRowBean wrapper in baseRowBean, so observers get the wrapper rather than a bare list.
 * Failures go to postErrorValue with QUERY_LIST_FAILED and the getErrorMsg text.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.MasterUserBean
import com.dordalin.module_monitor.rep.ExecuteProTeamRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class ExecuteProTeamViewModel : BaseViewModel() {
    private val rep by lazy { ExecuteProTeamRepository() }

    val baseRowBean = MutableLiveData<BaseRowBean<ArrayList<MasterUserBean>>>()

    fun masterUserList(proBean: ProBean, pageNum: Int) {
        launch(isShowDialog = false, block = {
            baseRowBean.value = rep.masterUserList(proBean, pageNum)
        }, error = {
            this.postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
        }, isShowErrorToast = false)
    }


    companion object {
        //查询失败
        const val QUERY_LIST_FAILED = 0x00

    }
}
