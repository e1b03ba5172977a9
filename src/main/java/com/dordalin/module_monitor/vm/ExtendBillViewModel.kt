/*
 * Loads bill details, review record lists, supplier and reviewer lists, and downloads server
 * files, all through one lazily created ExtendBillRepository, with each call wrapped in the base
 * class's launch. Single results are published through LiveData fields for observers. The supplier
 * and reviewer lists are plain mutable lists that are refilled in place. Submitting a bill reports
 * completion through postSuccessValue with CHECK_BILL_SUBMIT_SUCCESS.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_library.bean.CheckRecordBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.bean.SupplierBean
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.rep.ExtendBillRepository
import com.drarerix.lib_base.base.BaseViewModel

class ExtendBillViewModel:BaseViewModel() {
    companion object{
        /**
         * Result codes kept distinct (1 and 2) so an observer of success values can tell a draft
         * outcome from a completed submission.
         */
        const val CHECK_BILL_DRAFT_SUCCESS :Int=1
        //审核完成
        const val CHECK_BILL_SUBMIT_SUCCESS :Int=2

    }
    /**
     * Created on first use, so no repository exists until some request runs.
     */
    private val rep by lazy { ExtendBillRepository() }

    /**
     * Set through value, which LiveData accepts only on the main thread.
     */
    val downloadFilePath: MutableLiveData<String> = MutableLiveData()
    val checkBillBean: MutableLiveData<CheckBillBean> = MutableLiveData()
    val checkRecordList: MutableLiveData<ArrayList<CheckRecordBean>> = MutableLiveData()

    //供应商列表
    var suppliersList: ArrayList<SupplierBean> = ArrayList()
    var checkerList: ArrayList<UserBean> = ArrayList() //审核者列表

    fun downloadFile(bean: ServerFileBean)=launch(msg = "正在下载文件", listen = true, load = {
        var path = rep.downloadFile(bean)
        downloadFilePath.value = path
    })

    /**
     * 明细账查看
     */
    fun checkBillDetails(assetID:String)=launch(isShowDialog = true, load = {
        var bean=rep.checkBillDetails(assetID)
        checkBillBean.value=bean
    },listen = true)

    //获取供应商信息列表
    fun configSuppliersAllList()=launch(isShowDialog = true, load = {
        val listData = rep.configSuppliersAllList()
        if (listData.isNotEmpty()) {
            // An empty result leaves the previous suppliers in place; a non-empty one replaces
            // every entry while keeping the same list instance for anyone holding it.
            suppliersList.clear()
            suppliersList.addAll(listData)
        }
    },listen = true)

    //获取审核者列表
    fun checkerList()=launch(isShowDialog = false, listen = true,load = {
        val listData = rep.checkerList()
        if (listData.isNotEmpty()) {
            // Same rule as suppliers: an empty reply never clears existing reviewers.
            checkerList.clear()
            checkerList.addAll(listData)
        }
    })

    //台帐审核结果明细查看
    fun checkExtendBillRecordDetails(mainId: String,batchId:String)=launch(isShowDialog = true, listen = true,load = {
        var recordList=rep.checkExtendBillRecordDetails(mainId,batchId)
        checkRecordList.value=recordList
    })

    /**
     * 提交账单判定结果
     */
    fun checkBillSubmit(checkBillBean: CheckBillBean)=launch(isShowDialog = true, load = {
        for (it in checkBillBean.detailList){}
        rep.checkBillSubmit(checkBillBean)
        postSuccessValue(CHECK_BILL_SUBMIT_SUCCESS)
    },listen = true)

}
