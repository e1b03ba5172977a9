/*
 * Fetches one project's members and the details of a single fill record from
 * ProFillDetailsRecordRepository through the base launch helper. Members go into masterUserList
 * and are announced with get_pro_user_success. Record details are published through the
 * fillRecordDetailsBean LiveData.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.bean.MasterUserBean
import com.dordalin.module_monitor.rep.ProFillDetailsRecordRepository
import com.drarerix.lib_base.base.BaseViewModel

class ProFillDetailsRecordViewModel : BaseViewModel() {

    val fillRecordDetailsBean = MutableLiveData<FillBean>()

    private val rep: ProFillDetailsRecordRepository by lazy { ProFillDetailsRecordRepository() }

    val masterUserList = ArrayList<MasterUserBean>()

    fun getMasterUserList(proBean: ProBean) {
        launch(tryBlock = {
            var list = rep.masterUserList(proBean)
            if (list!!.isNotEmpty()) masterUserList.addAll(list)
            postSuccessValue(get_pro_user_success)
        }, isShow = true, isShowNetError = true)
    }

    fun fillRecordDetails(mainId:String){
        launch(tryBlock = {
            var bean = rep.fillRecordDetails(mainId)
            fillRecordDetailsBean.value = bean
        }, catchBlock = {}, isShow = true, isShowNetError = true)
    }




    companion object {
        /**
         * Has the same value 0 as get_pro_list_success in ProFillCalendarViewModel, so the code
         * alone does not show which model posted it.
         */
        val get_pro_user_success = 0
    }

}
