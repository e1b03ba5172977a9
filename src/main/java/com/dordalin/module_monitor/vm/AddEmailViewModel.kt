/*
 * Loads departments into a plain list and submits an email for a chosen department through
 * AddEmailRepository, both via the base class's launch. A finished submission is reported with
 * postSuccessValue and SUCCESS_UPLOAD_EMAIL.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.rep.AddEmailRepository
import com.drarerix.lib_base.base.BaseViewModel

class AddEmailViewModel:BaseViewModel() {
    private val rep:AddEmailRepository by lazy { AddEmailRepository() }
    var deptList=ArrayList<DeptBean>()
    fun loadDeptList(){
        launch(
            block = {
                val data=rep.getDeptList()
                if (data.isNotEmpty()){
                    deptList.clear()
                    deptList.addAll(data)
                }
            },
            showLoading = false,
            showError = true
        )
    }
    fun addEmail(deptId:String,deptName:String,emailText:String){
        launch(
            block = {
               rep.addEmail(deptId = deptId, deptName = deptName, emailText = emailText)
               postSuccessValue(SUCCESS_UPLOAD_EMAIL)
            },
            showLoading = true,
            showError = true
        )

    }
    companion object{
        const val SUCCESS_UPLOAD_EMAIL=0

    }
}
