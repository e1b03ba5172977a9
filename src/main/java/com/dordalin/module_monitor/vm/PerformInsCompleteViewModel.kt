/*
 * Loads one inspection order into orderBean and completes it by uploading local files, then
 * submitting the resulting JSON with remark and finish number. Both actions run through
 * BaseViewModel.launch with a progress message and a login check, and a finished submit posts
 * complete_order_success.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.rep.PerformInsCompleteRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_utils.util.GsonUtils

class PerformInsCompleteViewModel : BaseViewModel() {

    /**
     * Created on first use, then shared by every request.
     */
    private val rep by lazy {
        PerformInsCompleteRepository()
    }

    val orderBean = MutableLiveData<OrderBean>()

    // Uploads each local file in turn and returns the uploaded file beans as JSON
    private suspend fun uploadFile(fileList: ArrayList<String>): String {
        val serverFileBeans = arrayListOf<ServerFileBean>()
        // An empty list still yields serialised JSON, so the submit call always receives a value.
        if (fileList.isEmpty()) return GsonUtils.toJson(serverFileBeans)
        // Uploads run one after another, and a thrown error ends the loop before later files.
        fileList.forEach {
            val serverFileBean = rep.uploadFile(it)
            serverFileBeans.add(serverFileBean)
        }
        return GsonUtils.toJson(serverFileBeans)
    }

    fun orderDetailsByID(insOrderId: String) {
        launch("正在获取数据...", request = {
            orderBean.value = rep.orderDetailsByID(insOrderId)
        }, isNeedCheckLogin = true)
    }

    fun submitCompeteOrder(
        insOrderId: String,
        remark: String,
        finishNumber: String,
        fileList: ArrayList<String>
    ) {
        // Uploading must finish first because its JSON goes into the submit request, and success
        // is posted only after both steps return.
        launch("正在完成指令...", request = {
            val fileJson = uploadFile(fileList)
            rep.submitCompeteOrder(insOrderId, fileJson, remark, finishNumber)
            postSuccessValue(complete_order_success)
        }, isNeedCheckLogin = true)
    }

    companion object {
        /**
         * Value that observers of the posted success result compare against to recognise
         * completion.
         */
        const val complete_order_success = 0
    }

}
