/*
 * Loads the department list and opens one-to-one chats through OrgArchRepository, publishing the
 * results to deptList and recordBean. The two requests share no state here and can be called in
 * any order.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.rep.OrgArchRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class OrgArchViewModel : BaseViewModel(){

    private val rep by lazy { OrgArchRepository() }

    val deptList = MutableLiveData<ArrayList<DeptBean>>()

    val recordBean = MutableLiveData<MessageRecordBean>()

    /**
     * On failure, postErrorValue gets query_org_failed and the error text, and deptList keeps its
     * previous value.
     */
    fun orgArch(){

        launch(isShowDialog = false,
            block = {
                val data = rep.orgArch()
                deptList.value = data
            },
            error = {
                postErrorValue(query_org_failed, it.errorMsg)
            },
            isShowErrorToast = false
        )

    }

    /**
     * Unlike orgArch, it passes no error lambda and turns the dialog and error toast on, so
     * failures take launch's default error handling.
     */
    fun singleChat(otherUserBean: MemberBean){

        launch(isShowDialog = true,
            block = {
                val data = rep.singleChat(otherUserBean)
                recordBean.value = data
            },
            isShowErrorToast = true,
        )

    }

    companion object {
        /**
         * Has the same value 0 as OrderSearchViewModel's code, so it is unique only within this
         * ViewModel.
         */
        const val query_org_failed = 0     //查询部门列表
    }




}
