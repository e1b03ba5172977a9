/*
 * Backs the completion flow for an order. uploadFile sends a local file as a multipart form and
 * yields a ServerFileBean. orderDetailsByID fetches the order by id. submitCompeteOrder PUTs the
 * completion data as JSON and yields a String. Each call is independent and holds no state.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.OrderBean
import rxhttp.RxHttp
import rxhttp.toParser

class PerformInsCompleteRepository {

    suspend fun uploadFile(filePath: String): ServerFileBean {
        val mUploadFilePost =
            RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload").addFile("file", filePath)
        return mUploadFilePost.toParser(UploadFileDataParser()).await()
    }

    suspend fun orderDetailsByID(orderID: String): OrderBean {
        val mOrderDetailsByIDPost =
            RxHttp.get(HttpConstants.base_url + "production/dept/order/$orderID")
                .add("status", "123")
        return mOrderDetailsByIDPost.toParser(OrderDetailsByIdDataParser()).await()
    }

    suspend fun submitCompeteOrder(
        insOrderId: String, insFileIds: String, remark: String,
        finishNumber: String
    ): String {
        val mSubmitCompeteOrderPost =
            RxHttp.putJson(HttpConstants.base_url + "production/dept/order/submit").add("insOrderId", insOrderId)
                .add("insFileIds", insFileIds).add("remark", remark).add("finishNumber", finishNumber)
        return mSubmitCompeteOrderPost.toParser(SubmitCompeteOrderDataParser()).await()
    }
}
