/*
 * Loads the contact list, and the chat record with one chosen member, and publishes each result
 * through its own LiveData for observers. Both requests go through the base class's launch. Only
 * the contact query reports failures, posting query_address_book_failed with the error's message.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.rep.AddressBookRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg
import java.util.ArrayList

class AddressBookViewModel : BaseViewModel() {
    private val rep: AddressBookRepository by lazy { AddressBookRepository() }

    /**
     * Replaced wholesale with the repository's list on each successful addressBook call.
     */
    val userList = MutableLiveData<ArrayList<MemberBean>>()
    val recordBean = MutableLiveData<MessageRecordBean>()

    companion object {
        const val query_address_book_failed = 0
    }

    //查询通讯录
    fun addressBook() {
        launch(
            null,
            false,
            {
                val list = rep.addressBook()
                // Uses value rather than postValue, and LiveData permits that only on the main
                // thread, so this block must run there.
                userList.value = list
            },
            {
                // The failure code and getErrorMsg's text go to the base class's error channel.
                postErrorValue(query_address_book_failed, it.getErrorMsg())
            },
            null,
            false
        )
    }

    //查询聊天消息记录
    fun singleChat(otherUserBean: MemberBean) {
        launch(
            null,
            true,
            {
                val bean = rep.singleChat(otherUserBean)
                // The failure block below is empty, so on error recordBean keeps its previous
                // record.
                recordBean.value = bean
            },
            {
            },
            null,
            true
        )
    }

}
