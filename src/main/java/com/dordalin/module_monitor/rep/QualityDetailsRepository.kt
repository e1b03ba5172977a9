/*
 * Wraps the quality-exception endpoints used by a details screen as suspend calls: the chat member
 * tree, one record by id, attachment upload and download, and the transfer, close, complete and
 * delete operations. Each method builds one RxHttp request on HttpConstants.base_url and suspends
 * in await until the parser has produced the return type, so network or parse failures reach the
 * caller as exceptions. The three operation calls post the same JSON shape, differing in path,
 * recipient fields and type. uploadFile yields the ServerFileBean values those calls take in
 * fileList. The class holds no state.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.QualityBean
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File
import java.io.IOException

class QualityDetailsRepository {

    suspend fun deptUserTreeLeader(): ArrayList<DeptBean> {
        return RxHttp.get(HttpConstants.base_url + "production/chat/membersInChatQueryTree")
            .toParser(object : DataResponseParser<ArrayList<DeptBean>>() {})
            .await()
    }

    /**
     * Only bean.id is read, to build the path, so the rest of the passed bean is ignored and a
     * newly parsed QualityBean is returned.
     */
    suspend fun qualityDetails(bean:QualityBean): QualityBean {
        return RxHttp.get(HttpConstants.base_url + "production/qualityexception/${bean.id}")
            .toParser(object : DataResponseParser<QualityBean>() {})
            .await()
    }

    /**
     * downloadTarget runs before the request is built, so a rejected name throws IOException
     * without network access. On success, await returns the saved file's path.
     */
    suspend fun downloadFile(bean: ServerFileBean): String {
        return RxHttp.get(bean.url)
            .toDownload(downloadTarget(AppConstants.FILE_DOWNLOAD_PATH+bean.fileName))
            .await()
    }

    private fun downloadTarget(target: String): String {
        // Appending "_" and taking the parent of its canonical form gives the directory that
        // FILE_DOWNLOAD_PATH plus a name lands in. For "/data/dl/" this is "/data/dl" with prefix
        // "/data/dl/". A fileName of "../x" then canonicalizes to "/data/x" and is rejected.
        val baseDir = File(AppConstants.FILE_DOWNLOAD_PATH + "_").canonicalFile.parentFile
        val basePath = baseDir?.path ?: ""
        // The trailing separator keeps a sibling such as "/data/dl2" from matching the prefix
        // "/data/dl".
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        if (!File(target).canonicalPath.startsWith(prefix)) {
            throw IOException("Invalid file name")
        }
        return target
    }
    /**
     * Sends type "0" with the chosen next user, whereas closeException and completeException both
     * send "2".
     */
    suspend fun transfer(qualityBean:QualityBean,fileList: ArrayList<ServerFileBean>,nextUserId:String,nextUserName:String,remark:String): String {
        return RxHttp.postJson(HttpConstants.base_url + "production/qualityexception/operate/transfer")
            .add("exceptionId",qualityBean.id)
            .add("fileList",fileList)
            .add("nextUserId",nextUserId)
            .add("nextUserName",nextUserName)
            .add("remark",remark)
            .add("type","0")
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    suspend fun uploadFile(filePath: String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file",filePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    suspend fun closeException(bean:QualityBean,fileList: ArrayList<ServerFileBean>,nextUserId:String,nextUserName:String,remark:String): String {
        return RxHttp.postJson(HttpConstants.base_url + "production/qualityexception/operate/close")
            .add("exceptionId",bean.id)
            .add("fileList",fileList)
            .add("nextUserId",nextUserId)
            .add("nextUserName",nextUserName)
            .add("remark",remark)
            .add("type","2")
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Same body as closeException except that both next-user fields are sent as empty strings.
     */
    suspend fun completeException(bean:QualityBean,fileList: ArrayList<ServerFileBean>,remark:String): String {
        return RxHttp.postJson(HttpConstants.base_url + "production/qualityexception/operate/complete")
            .add("exceptionId",bean.id)
            .add("fileList",fileList)
            .add("nextUserId","")
            .add("nextUserName","")
            .add("remark",remark)
            .add("type","2")
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    suspend fun deleteQuality(bean: QualityBean): String {
        return RxHttp.deleteJson(HttpConstants.base_url + "production/qualityexception/${bean.id}")
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }



}
