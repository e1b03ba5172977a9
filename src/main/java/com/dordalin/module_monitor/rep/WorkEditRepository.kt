/*
 * Serves work-order editing: it loads an order and a paper detail, uploads images or files to get
 * ServerFileBean records, and creates, edits, completes or downloads paper details. Requests go
 * through RxHttp and are unwrapped by DataResponseParser, except downloads, which write into the
 * external downloads directory.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.DetailInfoBean
import com.dordalin.module_monitor.bean.OrderBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File

class WorkEditRepository {
    /**
     * A groupType of "0" reads the order from the instruction path, and any other value reads it
     * from the dept path. Both send the same fixed status parameter.
     */
    suspend fun orderDetailsByID(orderID:String,groupType:String): OrderBean {
        return RxHttp.get(
            if(groupType =="0") {
                HttpConstants.base_url + "production/instruction/order/"+orderID
            }else{
                HttpConstants.base_url + "production/dept/order/"+orderID
            }
        )
            .add("status","123")
            .toParser<OrderBean>(object : DataResponseParser<OrderBean>() {})
            .await()
    }


    /**
     * Uploads send the file under the "file" form field. Images and other files go to separate
     * endpoints but parse into the same ServerFileBean.
     */
    suspend fun uploadImage(imagePath: String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadImg")
            .addFile("file", imagePath).toParser<ServerFileBean>(object :
                DataResponseParser<ServerFileBean>() {}).await()

    }

    suspend fun uploadFile(filePath: String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath).toParser<ServerFileBean>(object :
                DataResponseParser<ServerFileBean>() {}).await()

    }

    suspend fun detailInfo(bean: DetailInfoBean):DetailInfoBean{
        return RxHttp.get(  HttpConstants.base_url + "production/paperDetail/"+bean.id)
            .toParser<DetailInfoBean>(object : DataResponseParser<DetailInfoBean>() {}).await()
    }

    /**
     * A null bean still sends a request, with an empty id and "[]" as upFiles, while workDetail
     * and workName are added as null. userOperation is always "3".
     */
    suspend fun complete(bean: DetailInfoBean?): String {
        return RxHttp.putJson(HttpConstants.base_url + "production/paperDetail/paperDetailOperate")
            .apply {
                add("id", bean?.id?:"")
                add("upFiles", bean?.upFiles?:"[]")
                add("userOperation","3")
                add("workDetail", bean?.workDetail)
                add("workName",bean?.workName)
            }
            .toParser<String>(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * The whole bean is serialized as the request body rather than having chosen fields added one
     * by one.
     */
    suspend fun detailEdit(bean: DetailInfoBean):String{
        return RxHttp.putBody("${HttpConstants.base_url}production/paperDetail/paperDetailEdit")
            .setBody(bean)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    /**
     * workStartTime and workEndTime are sent only when isRepair is true. Otherwise they are
     * dropped even if passed in, while workTime is always sent.
     */
    suspend fun addDetail(paperId:String,workName:String,workDetail:String,
                          workStartTime:String,workEndTime:String, workTime:String,
                          isRepair:Boolean,upFiles:String,
    ):String{
       return  RxHttp.postJson(HttpConstants.base_url + "production/paperDetail/paperDetailAdd")
           .apply {
               add("paperId",paperId)
               add("upFiles",upFiles)
               add("workName",workName)
               add("workDetail",workDetail)
              if(isRepair){
                  add("workStartTime",workStartTime)
                  add("workEndTime",workEndTime)
              }
               add("workTime",workTime)
           }
           .toParser<String>(object : DataResponseParser<String>() {}).await()
    }

    suspend fun downloadDocFile(bean: ServerFileBean):String{
        return  RxHttp.get(  bean.url)
            .toDownload(downloadPath(bean.fileName)).await()
    }

    /**
     * Uses the same containment check as downloadDocFile: the canonical target must start with the
     * downloads directory plus a separator, or require throws before any download begins.
     */
    private fun downloadPath(fileName: String?): String {
        val name = "$fileName"
        val base = File(AppConstants.localExternalDownloadsPath).canonicalFile
        val target = File(base, name).canonicalFile
        require(target.path.startsWith(base.path + File.separator)) { "Invalid file name" }
        return AppConstants.localExternalDownloadsPath + "/" + name
    }
}
