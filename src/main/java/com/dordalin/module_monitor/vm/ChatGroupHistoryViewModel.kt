/*
 * Loads the department list through a lazily created repository inside the base view model's
 * launch, with the loading indicator and error display on, and publishes it to LiveData.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.rep.ChatGroupHistoryRepository
import com.drarerix.lib_base.base.BaseViewModel

import java.util.ArrayList

class ChatGroupHistoryViewModel : BaseViewModel() {
    private val rep: ChatGroupHistoryRepository by lazy { ChatGroupHistoryRepository() }

    companion object {
    }

    val deptList = MutableLiveData<ArrayList<DeptBean>>()


    fun deptList() {
        launch(isShowLoading = true, block = {
            rep.deptList().apply {
                // Setting value requires the main thread; this block assumes launch resumes there.
                deptList.value = this
            }
        }, isShowError = true)
    }


}
