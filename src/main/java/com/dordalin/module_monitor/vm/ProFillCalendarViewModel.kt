/*
 * Loads the user's project list, one project's members and a month's fill calendar from
 * ProFillCalendarRepository, each through the base launch helper. Projects and members are copied
 * into plain lists. Callers should read those lists only after postSuccessValue delivers
 * get_pro_list_success or get_master_user_list_success. Calendar entries are published through the
 * dateFillList LiveData instead.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.DateFillBean
import com.dordalin.module_monitor.bean.MasterUserBean
import com.dordalin.module_monitor.rep.ProFillCalendarRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle

class ProFillCalendarViewModel : BaseViewModel() {

    private val rep: ProFillCalendarRepository by lazy { ProFillCalendarRepository() }

    /**
     * Cleared and refilled on each successful myProList call, so it always holds only the latest
     * response.
     */
    val proList = ArrayList<ProBean>()
    val masterUserList = ArrayList<MasterUserBean>()
    val dateFillList = MutableLiveData<ArrayList<DateFillBean>>()


    fun myProList() {
        launch(tryBlock = {
            var list = rep.myProList()
            proList.clear()
            proList.addAll(list)
            postSuccessValue(get_pro_list_success)
        }, catchBlock = {}, isShow = false, isShowNetError = true)
    }

    fun masterUserList(proID: String) {
        launch(tryBlock = {
            var list = rep.masterUserList(proID)
            if (list!!.isNotEmpty()) {
                masterUserList.clear()
                masterUserList.addAll(list)
                postSuccessValue(get_master_user_list_success)
            } else "暂无项目成员".toastTipMiddle()
        }, catchBlock = {}, isShow = true, isShowNetError = true)
    }

    fun proFillingCalendar(month: String, userIds: String) {
        launch(tryBlock = {
            var list = rep.proFillingCalendar(month, userIds)
            dateFillList.value = list
        }, catchBlock = {}, isShow = false, isShowNetError = true)
    }


    companion object {
        /**
         * Separate codes let one observer of postSuccessValue tell which list just changed.
         */
        const val get_pro_list_success = 0
        const val get_master_user_list_success = 1
    }
}
