/*
 * Saves a remark against a well and uploads its attachments. uploadFile resolves a content URI to
 * a file path before posting, and saveRemark adds the user's nickname and the call time itself.
 */
package com.dordalin.module_monitor.rep

import android.net.Uri

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.utils.PictureFileUtils
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_utils.util.TimeUtils

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.toParser

class AddRemarkRepository {
    //上传备注
    suspend fun saveRemark(
        wellId: String,
        type: String,
        theme: String,
        content: String,
        filesList: ArrayList<ServerFileBean>
    ): String {
        return RxHttp.postJson(HttpConstants.base_url + "monitor/remark/config")
            .add("wellId", wellId)
            .add("type", type)
            .add("userName", UserInfoStore.getNickName())
            .add("modifyTime", TimeUtils.getNowString())
            .add("theme", theme)//备注主题
            .add("content", content)//备注内容

            .add("filesList", filesList)//图片

            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    //文件上传
    suspend fun uploadFile(originPath: String): ServerFileBean {
        // A content-scheme string is resolved to a file path through the application context; any
        // other string is sent unchanged as a path.
        val path =
            if (PictureMimeType.isContent(originPath))
                PictureFileUtils.getPath(
                    BaseApplication.thisApplication,
                    Uri.parse(originPath)
                )
            else
                originPath
        // Posts to uploadAll, unlike AddQualityRepository.uploadFile, which uses upload.
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadAll")
            .addFile("file", path)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }
}
