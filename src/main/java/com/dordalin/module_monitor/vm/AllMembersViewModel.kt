/*
 * Fetches a chat's members through a lazily built repository and publishes them to
 * groupMemberList, with loading and error display enabled.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.rep.AllMembersRepository
import com.drarerix.lib_base.base.BaseViewModel

/**
 *    desc  全部成员
 */
class AllMembersViewModel : BaseViewModel() {
    private val rep by lazy {
        AllMembersRepository()
    }
    val groupMemberList = MutableLiveData<ArrayList<MemberBean>>()

    fun groupMembers(chatId: String) {
        launch(success = {
            rep.groupMembers(chatId)
                .takeIf {
                    // An empty list is dropped, so observers keep whatever list they last
                    // received.
                    it.isNotEmpty()
                }?.let {
                    groupMemberList.value = it
                }
        }, error = {}, isShowLoading = true, isShowError = true)
    }

    companion object
}
