/*
 * ViewModel for editing a check bill. Each public method runs one repository call inside the base
 * class's launch, passing loading and toast flags. It publishes results in one of three ways:
 * through LiveData for the download path and the bill details, by refilling plain lists for
 * suppliers and checkers, or by posting a success code for draft and submit.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.bean.SupplierBean
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.rep.CheckBillEditRepository
import com.drarerix.lib_base.base.BaseViewModel

class CheckBillEditViewModel : BaseViewModel() {

    // 初始化数据仓库
    private val rep: CheckBillEditRepository by lazy { CheckBillEditRepository() }

    /**
     * Codes passed to postSuccessValue, so the observer can tell a saved draft from a submitted
     * bill.
     */
    companion object {
        const val CHECK_BILL_DRAFT_SUCCESS = 0X01   /// 草稿保存成功
        const val CHECK_BILL_SUBMIT_SUCCESS = 0X02   /// 提交成功
    }

    val downloadFilePath = MutableLiveData<String>()
    val isTransferOrStateChangeSuccess = MutableLiveData<Boolean>()
    val checkBillBean = MutableLiveData<CheckBillBean>()

    /**
     * These lists are changed in place and send no change notice, so callers read them directly.
     */
    var suppliersList = ArrayList<SupplierBean>()
    var checkerList = ArrayList<UserBean>()

    fun downloadFile(bean: ServerFileBean){
        launch("正在下载文件", block = {
            val path = rep.downloadFile(bean)
            downloadFilePath.value = path
        }, isShowToast = true)
    }

    fun checkBillDetails(assetID: String){
        launch(isShowLoading = true, block = {
            val bean = rep.checkBillDetails(assetID)
            checkBillBean.value = bean
        }, isShowToast = true)
    }

    fun configSuppliersAllList(){
        launch(isShowLoading = true, block = {
            val list = rep.configSuppliersAllList()
            if (list.isNotEmpty()){
                // The list is cleared only after a non-empty result, so an empty reply keeps the
                // earlier suppliers.
                suppliersList.clear()
                suppliersList.addAll(list)
            }
        }, isShowToast = true)
    }

    fun checkerList(){
        // Unlike the other requests here, this one passes isShowLoading = false.
        launch(isShowLoading = false, block = {
            val list = rep.checkerList()
            if (list.isNotEmpty()){
                checkerList.clear()
                checkerList.addAll(list)
            }
        }, isShowToast = true)
    }

    /**
     * The parameter shadows the checkBillBean LiveData field, so inside this method the name means
     * the argument.
     */
    fun checkBillDraft(checkBillBean: CheckBillBean){
        launch(isShowLoading = true, block = {
            rep.checkBillDraft(checkBillBean)
            postSuccessValue(CHECK_BILL_DRAFT_SUCCESS)
        }, isShowToast = true)
    }

    fun checkBillSubmit(checkBillBean: CheckBillBean){
        launch(isShowLoading = true, block = {
            rep.checkBillSubmit(checkBillBean)
            postSuccessValue(CHECK_BILL_SUBMIT_SUCCESS)
        }, isShowToast = true)
    }
}
