/*
 * Loads one page of to-do approval items. A success code stores the whole result in bean. Either a
 * non-success code or a thrown error posts QUERY_FAILED with a message. Error toasts are off, so
 * the observer decides how to show failures.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_asset.bean.CarApprovalListBean
import com.dordalin.module_asset.rep.ToDoApprovalRepository
import com.dordalin.module_library.base.BaseProcessListBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class TODOApprovalViewModel: BaseViewModel() {

    companion object{
        /**
         * 请求失败
         */
        const val QUERY_FAILED:Int = 1
    }

    private val rep: ToDoApprovalRepository by lazy { ToDoApprovalRepository() }

    val bean = MutableLiveData<BaseProcessListBean<CarApprovalListBean>>()

    fun toDoList(pageNum:Int){
        launch(
            isShowDialog = false,
            block = {
                val result = rep.toDoList(pageNum)
                if (result.isCodeSuccess()){
                    // Each call replaces the previous value rather than appending, so observers
                    // must merge pages themselves.
                    bean.value= result
                } else {
                    // A non-success code does not throw, so it is reported here rather than in the
                    // error block.
                    postErrorValue(QUERY_FAILED,result.msg)
                }
            },
            error = {
                postErrorValue(QUERY_FAILED,it.errorMsg)
            },
            isShowErrorToast = false
        )
    }
}
