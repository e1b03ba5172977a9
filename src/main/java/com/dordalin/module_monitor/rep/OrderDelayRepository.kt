/*
 * Supports the order-delay complaint flow. It loads the workflow process list, uploads an image as
 * a multipart form, and submits a complaint through a JSON PUT. Each method awaits a single RxHttp
 * request.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.fragment.NewProcessBean
import java.util.ArrayList
import rxhttp.RxHttp
import rxhttp.toDataResponse
import rxhttp.toRowsResponse

class OrderDelayRepository {

    /**
     * Calls the same endpoint as NewProcessRepository.newProcessList, but always fetches page 1
     * with 100 rows.
     */
    suspend fun newProcessList(): ArrayList<NewProcessBean> {
        return RxHttp.get(HttpConstants.base_url + "workflow/process/list")
            .add("pageNum", 1)
            .add("pageSize", 100)
            .toRowsResponse<ArrayList<NewProcessBean>>().await()
    }

    /**
     * Sends the local file at imagePath as the multipart field "file" and returns the server's
     * file record.
     */
    suspend fun uploadImage(imagePath: String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadImg")
            .addFile("file", imagePath)
            .toDataResponse<ServerFileBean>().await()
    }

    /**
     * Sends a JSON body with complaintsType fixed to "1". complaintsFileIds is a single string, so
     * several ids must be joined by the caller before the call.
     */
    suspend fun addComplaints(complaintsText: String, orderId: String, groupType: String, complaintsFileIds: String): String {
        return  RxHttp.putJson(HttpConstants.base_url + "production/complaints/records/addComplaints")
            .add("complaintsText", complaintsText)
            .add("orderId", orderId)
            .add("groupType", groupType)
            .add("complaintsType", "1")
            .add("complaintsFileIds", complaintsFileIds)
            .toDataResponse<String>().await()
    }
}
