/*
 * Loads one order's details into orderBean and terminates an order after uploading its pictures.
 * Termination first uploads each picture through the repository. It then sends the JSON of the
 * upload results with the remark, and finally posts terminate_order_success so observers learn the
 * action finished.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.rep.OrderDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_utils.util.GsonUtils

class OrderDetailsViewModel : BaseViewModel() {

    private val rep: OrderDetailsRepository by lazy { OrderDetailsRepository() }

    val orderBean = MutableLiveData<OrderBean>()

    /**
     * 获取指令详情
     */
    fun orderDetailsByID(orderID: String, groupType: String) {
        launch(showLoading = false, block = {
            orderBean.value = rep.orderDetailsByID(orderID, groupType)
        }, showWaitDialog = true)
    }


    /**
     * 指令终止
     */
    fun terminateOrder(insOrderId: String, picData: ArrayList<LocalMedia>, remark: String) {
        // Upload and termination run in one block, so a failed upload skips rep.terminateOrder and
        // the success post. The error lambda is empty, so nothing in this class reacts to a
        // failure.
        launch(showLoading = true, block = {
            val picStr = uploadImage(picData)
            rep.terminateOrder(insOrderId, picStr, remark)
            postSuccessValue(terminate_order_success)
        }, error = {}, showWaitDialog = true)
    }

    /**
     * Uploads pictures one at a time in list order, each waiting for its suspend call to return.
     * It gives back the collected ServerFileBean list as one JSON array, so an empty picData
     * yields the JSON of an empty list.
     */
    private suspend fun uploadImage(picData: ArrayList<LocalMedia>): String {
        val serverRequestList = mutableListOf<ServerFileBean>()

        picData.forEach {
            serverRequestList.add(rep.uploadImage(it.availablePath))
        }

        return GsonUtils.toJson(serverRequestList)
    }


    /**
     * Result codes passed to postSuccessValue so observers can tell which action succeeded. This
     * class posts only terminate_order_success.
     */
    companion object {
        const val received_order_success = 0
        const val terminate_order_success = 1
        const val compete_order_success = 2
        const val transfer_order_success = 3
        const val fail_order_success = 4
        const val accept_order_success = 5
    }
}
