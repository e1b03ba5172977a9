/*
 * Loads announcement lists, public messages, announcement details, an ERP address and H5 sign data
 * for the UI. Each request runs the repository call inside BaseViewModel's launch and publishes
 * the result. Most results go into the MutableLiveData field beside their method. The ERP address
 * has no such field and goes out through postSuccessValue instead. The repository is created
 * lazily and shared by all calls.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.AnnBean
import com.dordalin.module_monitor.bean.PublicMsgBean
import com.dordalin.module_monitor.rep.OperationRepository
import com.drarerix.lib_base.base.BaseViewModel

class OperationViewModel :BaseViewModel(){

    companion object{
        const val QUERY_FAILED = 0
        const val success_get_erp_url = 1
    }

    private val rep by lazy { OperationRepository() }

    val annList = MutableLiveData<ArrayList<AnnBean>>()
    fun annList(){
        launch(isShowLoading = false, block = {
            annList.value = rep.annList()
        }, isShowErrorToast = false)
    }

    val publicMsgList = MutableLiveData<ArrayList<PublicMsgBean>>()
    /**
     * Each call replaces the value of publicMsgList with that page's result rather than appending
     * to earlier pages.
     */
    fun publicMsgList(pageNum:Int){
        launch(isShowLoading = false, block = {
            publicMsgList.value = rep.publicMsgList(pageNum)
        }, isShowErrorToast = false)
    }

    val annBean = MutableLiveData<AnnBean>()
    fun annDetails(id:String){
        launch(isShowLoading = true, block = {
            annBean.value = rep.annDetails(id)
        }, isShowErrorToast = true)
    }

    /**
     * Observers must match the success_get_erp_url code to pick out the address.
     */
    fun getErpUrl(){
        launch(isShowLoading = true, block = {
            val erpUrl = rep.getErpUrl()
            postSuccessValue(success_get_erp_url,erpUrl)
        }, isShowErrorToast = true)
    }

    val signInfo = MutableLiveData<String>()
    /**
     * The empty onErrCallBack is passed while an error toast is still requested.
     */
    fun h5SignInfo(){
        launch(loadingStr = "正在获取登录信息...", block = {
            signInfo.value = rep.h5SignInfo()
        }, onErrCallBack = {
            // errors are deliberately ignored here
        }, isShowErrorToast = true)
    }
}
