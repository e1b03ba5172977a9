/*
 * Loads another user's profile and opens a one-to-one chat with them through a lazily created
 * repository, then publishes each result into LiveData for observers.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MemberSubBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.rep.OtherInfoRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class OtherInfoViewModel : BaseViewModel() {
    private val rep by lazy { OtherInfoRepository() }
    val memberSubBean = MutableLiveData<MemberSubBean>()
    val recordBean = MutableLiveData<MessageRecordBean>()


    companion object {
        // Error code passed to postErrorValue when the profile lookup fails, so observers can tell
        // this failure apart from others.
        const val get_user_info_failed = 0
    }

    fun getUserInfo(userId:String) {
        launch(needIntercept = false, block = {
            memberSubBean.value = rep.getUserInfo(userId)
        }, error = {
            postErrorValue(get_user_info_failed, it.errorMsg)
        }, isCreate = false)
    }


    /**
     * Runs with needIntercept true and without an error handler, unlike getUserInfo, and the
     * returned chat record is placed in recordBean.
     */
    fun singleChat(otherUserBean: MemberBean) {
        launch(needIntercept = true, block = {
            recordBean.value = rep.singleChat(otherUserBean)
        }, isCreate = true)
    }
}
