/*
 * Fetches every user into allUserList and resets the app for a chosen user, both through one
 * lazily created AppResetRepository.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.rep.AppResetRepository
import com.drarerix.lib_base.base.BaseViewModel

class AppResetViewModel : BaseViewModel() {

    companion object {
        const val reset_success = 0
    }


    private val rep by lazy {
        AppResetRepository()
    }


    val allUserList = ArrayList<UserBean>()


    fun getAllUser(){
        launch(showDialog = false, block = {
            val allUserRsp = rep.getAllUser()
            if(!allUserRsp.isEmpty()){
                allUserList.clear()
                allUserList.addAll(allUserRsp)
            }
        }, showToast = true)
    }


    fun resetAndroid(userBean: UserBean){
        // reset_success is posted only if rep.resetAndroid returns without throwing.
        launch(showDialog = true, block = {
            rep.resetAndroid(userBean)
            postSuccessValue(reset_success)
        }, showToast = true)
    }

}
