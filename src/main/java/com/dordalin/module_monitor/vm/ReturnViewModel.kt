/*
 * Backs a screen that reads return details and invoices for a task and project, submits a return
 * with uploaded files, and downloads a document. Each action runs its repository call inside
 * BaseViewModel's launch with error toasts enabled. Results reach the UI through the three
 * LiveData fields or through postSuccessValue(commit_success). submitReturn uploads its file paths
 * first and then sends the upload results with the submission.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.InvoiceListBean
import com.dordalin.module_monitor.bean.ReturnDetailsInfoBean
import com.dordalin.module_monitor.rep.ReturnRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.FileUtils

class ReturnViewModel : BaseViewModel() {
    companion object {
        const val commit_success = 0
    }

    val returnDetailsInfoBean = MutableLiveData<ReturnDetailsInfoBean>()
    val invoiceList = MutableLiveData<ArrayList<InvoiceListBean>>()
    val localFilePath = MutableLiveData<String>()

    internal val rep: ReturnRepository by lazy {
        ReturnRepository()
    }

    fun returnList(taskID: String, projectId: String) {
        launch(onRequest = {
            val list = rep.returnList(taskID, projectId)
            if (list.isNotEmpty()) {
                // Only the first entry is published; an empty result leaves any earlier value in
                // place and just shows a tip.
                returnDetailsInfoBean.value = list[0]
            } else {
                "暂无回款信息".toastTipMiddle()
            }
        }, isShowLoading = true, isShowErrorToast = true)
    }

    fun queryInvoiceList(taskID: String, projectId: String) {
        launch(onRequest = {
            val list = rep.queryInvoiceList(taskID, projectId)
            if (list.isNotEmpty()) {
                // An empty list is never posted, so observers keep any invoices set before.
                invoiceList.value = list
            }
        }, isShowLoading = true, isShowErrorToast = true)
    }

    fun submitReturn(
        bean: ReturnDetailsInfoBean,
        execContent: String,
        execTime: String,
        files: ArrayList<String>,
        detailList: ArrayList<InvoiceListBean>
    ) {
        launch(onRequest = {
            val list = ArrayList<ServerFileBean>()
            for (filePath in files) {
                // Uploads run one after another in the same request; if any upload throws,
                // submitReturn and the success post are skipped.
                list.add(rep.uploadFile(filePath))
            }
            for (invoice in detailList) {
                // Copies each invoice's invoiceId into its selectId, changing the caller's list
                // objects before they are sent.
                invoice.selectId = invoice.invoiceId
            }
            rep.submitReturn(bean, execContent, execTime, list, detailList)
            postSuccessValue(commit_success)
        }, isShowLoading = true, isShowErrorToast = true)
    }

    fun downloadDocFile(bean: ServerFileBean) {
        launch(onRequest = {
            val filePath = rep.downloadDocFile(bean)
            if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0) {
                localFilePath.value = filePath
            } else {
                "下载失败".toastFailedMiddle()
            }
        }, onError = {}, loadingMsg = "正在下载...", isShowErrorToast = true)
    }
}
