/*
 * Backs editing of a maintenance record with suspending RxHttp calls. queryMaintainDetails loads
 * the record by id, and downloadFile saves an attachment to local storage. uploadFile returns
 * ServerFileBean values of the type that updateMaintain takes in its picture, video and document
 * lists. Failures throw from await to the caller.
 */
package com.dordalin.module_asset.rep

import android.net.Uri
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.utils.PictureFileUtils
import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.drarerix.lib_base.application.BaseApplication
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDataResponse
import rxhttp.toDownload
import rxhttp.toRowsResponse
import java.io.File

class MaintainEditRepository {

    suspend fun downloadFile(bean: ServerFileBean): String {
        // No separator is inserted, so the bare file name is appended directly to
        // FILE_DOWNLOAD_PATH; await yields the saved path.
        return RxHttp.get(bean.url).toDownload(AppConstants.FILE_DOWNLOAD_PATH + File(bean.fileName).name)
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

    /**
     * 文件上传
     * @param originPath 设备图片存储地址
     */
    suspend fun uploadFile(originPath: String): ServerFileBean {
        // Posts to the uploadAll endpoint as a multipart form with one part named file.
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadAll")
            .addFile(
                "file", if (PictureMimeType.isContent(originPath)) {
                    PictureFileUtils.getPath(
                        BaseApplication.getThisApplication(),
                        Uri.parse(originPath)
                    )
                } else {
                    originPath
                }
            )
            .toDataResponse<ServerFileBean>()
            .await()
    }

    /**
     * 维保记录编辑
     * @param picList 图片IDs
     * @param videoList 视频IDs
     */
    suspend fun updateMaintain(
        maintainId: String,
        assetsId: String,
        content: String,
        startTime: String,
        endTime: String,
        useTime: String,
        remarks: String,
        person: String,
        workingTime: String,
        picList: ArrayList<ServerFileBean>,
        videoList: ArrayList<ServerFileBean>,
        docList: ArrayList<ServerFileBean>
    ): String {
        // The body is JSON. maintainId is sent under both id and maintainId, and the attachment
        // lists go in as whole ServerFileBean objects.
        return RxHttp.postJson(HttpConstants.base_url + "supplies/heftyasset/task/maintenance/updatemaintain")
            .add("id", maintainId)
            .add("maintainId", maintainId)
            .add("assetsId", assetsId)
            .add("content", content)
            .add("startTime", "$startTime:00")
            .add("endTime", "$endTime:00")
            .add("useTime", useTime)
            .add("remarks", remarks)
            .add("person", person)
            .add("workingTime", workingTime)
            .add("pictureIds", picList)
            .add("videoIds", videoList)
            .add("otherIds", docList)
            .toDataResponse<String>()
            .await()
    }

}
