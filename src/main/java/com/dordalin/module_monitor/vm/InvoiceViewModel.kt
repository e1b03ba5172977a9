/*
 * Drives invoice screens by running repository calls inside the base class's launch blocks and
 * publishing results through LiveData. queryInvoiceList fills settlementDetailsInfoBean with only
 * the first returned record, while queryInvoiceDetailList fills invoiceList. submitInvoice uploads
 * attachments before submitting, then posts commit_success. The repository is created lazily on
 * first use and shared by all three methods.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.InvoiceDetailsInfoBean
import com.dordalin.module_monitor.bean.InvoiceListBean
import com.dordalin.module_monitor.rep.InvoiceRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle

class InvoiceViewModel:BaseViewModel() {
    companion object{
        const val commit_success = 0
    }
    val settlementDetailsInfoBean    = MutableLiveData<InvoiceDetailsInfoBean>()
    val invoiceList = MutableLiveData<ArrayList<InvoiceListBean>>()

    private val rep : InvoiceRepository by lazy {
        InvoiceRepository()
    }

    fun queryInvoiceList(taskID : String,projectId : String){
        launch({
            val list = rep.queryInvoiceList(taskID,projectId)
            // An empty result leaves the LiveData unchanged and only shows a toast; with three
            // records, just list[0] is published.
            if (list.isNotEmpty()){
                settlementDetailsInfoBean.value = list[0]
            }else{
                "暂无开票信息".toastTipMiddle()
            }
        },normalBottom = true)
    }
    fun queryInvoiceDetailList(execId : String,projectId : String){
        launch({
            val list = rep.queryInvoiceDetailList(execId,projectId)
            // An empty list is not posted, so observers keep whatever list they already had.
            if (list.isNotEmpty()) invoiceList.value = list
        },normalBottom = true)
    }
    fun submitInvoice(bean: InvoiceDetailsInfoBean,
                      execContent:String,
                      execTime:String,
                      expectReturnTime:String,
                      detailList : ArrayList<InvoiceListBean>,
                      files : ArrayList<String>){
        launch({
            // Upload every file first, then submit with the returned server file records
            val list = arrayListOf<ServerFileBean>()
            // Uploads run one at a time in the order of files, so list matches files index by
            // index. An exception from any upload skips the submit and the success post.
            files.forEach {
                val serverFileBean = rep.uploadFile(it)
                list.add(serverFileBean)
            }
            rep.submitInvoice(bean, execContent, execTime, expectReturnTime, detailList,list)
            postSuccessValue(commit_success)
        },normalBottom = true)
    }

}
