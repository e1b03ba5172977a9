/*
 * Loads a single order, uploads images and terminates instruction orders. The group type chooses
 * between the instruction-order and department-order paths. Each method suspends on one RxHttp
 * request.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.OrderBean
import rxhttp.RxHttp
import rxhttp.toDataResponse

class OrderDetailsRepository {

    /**
     * Performs the same multipart upload as OrderDelayRepository.uploadImage.
     */
    suspend fun uploadImage(imagePath: String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadImg")
            .addFile("file", imagePath)
            .toDataResponse<ServerFileBean>().await()
    }

    suspend fun orderDetailsByID(orderID: String, groupType: String): OrderBean {
        // groupType "0" selects the instruction-order path. Any other value, including an empty
        // string, selects the department-order path.
        return RxHttp.get(if (groupType == "0") HttpConstants.base_url + "production/instruction/order/${orderID}" else HttpConstants.base_url + "production/dept/order/${orderID}")
            .toDataResponse<OrderBean>().await()
    }

    /**
     * 指令订单终止
     *
     * @param insOrderId 指令订单id
     */
    suspend fun terminateOrder(insOrderId: String, insFileIds: String, remark: String): String {
        // Sends the termination as a JSON PUT and returns the data part of the response as a
        // String.
        return RxHttp.putJson(HttpConstants.base_url + "production/instruction/order/termination")
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toDataResponse<String>()
            .await()
    }
}
