/*
 * Searches users by nickname one page at a time through the repository and publishes the result in
 * userList. Failures post QUERY_USER_LIST_FAILED with the error's message, and no loading
 * indicator is requested.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.rep.UserChooseRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class UserChooseViewModel : BaseViewModel() {
    companion object {
        const val QUERY_USER_LIST_FAILED = 0
    }

    private val rep: UserChooseRepository by lazy {
        UserChooseRepository()
    }

    /**
     * Holds only the latest page, because each success replaces the previous list. The method
     * below has the same name as this property.
     */
    val userList = MutableLiveData<ArrayList<UserBean>>()

    fun userList(nickName: String, pageNum: Int) {
        launch(
            inLimitMainStatus = false,
            main = {
                //获取
                val result = rep.userList(
                    nickName = nickName,
                    pageNum = pageNum
                )
                userList.value = result
            },
            limitMainErr = {
                postErrorValue(QUERY_USER_LIST_FAILED, getErrorMsg(it))
            },
            isShowLoading = false
        )
    }
}
