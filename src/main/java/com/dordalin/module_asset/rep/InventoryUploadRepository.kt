/*
 * Sends inventory results to the server: uploadFile posts a local image as multipart form data and
 * returns the stored file's description, and inventoryUpload submits a whole AssetBean as the
 * request body.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDataResponse

class InventoryUploadRepository {

    /**
     * 文件上传
     * @param filePath 设备图片存储地址
     */
    suspend fun uploadFile(filePath: String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath)
            .toDataResponse<ServerFileBean>()
            .await()
    }

    /**
     * 资产盘点上传
     * @param assetBean
     */
    suspend fun inventoryUpload(assetBean: AssetBean) : String {
        // RxHttp's body converter serializes the entire assetBean, and the server's data field
        // comes back as a String.
        return RxHttp.postBody(HttpConstants.base_url + "supplies/inventoryTaskAssetsDetail/updateInventoryTaskAssetsDetail")
            .setBody(assetBean)
            .toDataResponse<String>()
            .await()
    }

}
