/*
 * Supports a maintenance-record details view. It loads the record list by id, downloads attached
 * files to local storage, and deletes a record by id. Each is a suspending RxHttp call whose
 * failures throw from await.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDataResponse
import rxhttp.toDownload
import rxhttp.toRowsResponse
import java.io.File

class MaintainRecordDetailsRepository {

    suspend fun downloadFile(bean: ServerFileBean): String {
        return RxHttp.get(bean.url).toDownload(AppConstants.FILE_DOWNLOAD_PATH + File(bean.fileName).name)
            .await()
    }

    /**
     * 通过ID删除维保记录
     * @param id   数据ID
     */
    suspend fun deleteMaintain(id: String): String {
        // The id goes in the URL path; the form carries no fields, and the server's data is
        // returned as a String.
        return RxHttp.postForm(HttpConstants.base_url + "heftyasset/task/maintenance/deletemaintain/${id}")
            .toDataResponse<String>()
            .await()
    }

    /**
     * 获取维保记录详情
     * @param id 任务详情ID
     */
    suspend fun queryMaintainDetails(id: String): ArrayList<MaintainBean> {
        return RxHttp.get(HttpConstants.base_url + "supplies/cheftyasset/config/assetinfo/list")
            .add("id", id)
            .toRowsResponse<ArrayList<MaintainBean>>()
            .await()
    }

}
