/*
 * Wraps the daily work-paper endpoints as suspend calls, each building one RxHttp request on
 * HttpConstants.base_url and suspending in await until the response is parsed into the declared
 * type. Papers are fetched by id or work day, detail rows are added, operated on or deleted by id,
 * whole papers are submitted, and approval records are listed per paper or per detail.
 * downloadFile alone writes to disk, after downloadTarget confines the name to the downloads
 * directory.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.CanFillPaperBean
import com.dordalin.module_monitor.bean.DetailInfoBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.bean.PaperRecordBean

import java.io.File
import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser

class AddPaperInfoRepository {
    suspend fun isCanFillDailyPaper(workDay: String): CanFillPaperBean {
        // The anonymous subclass keeps the type argument in its superclass signature, so the
        // parser can read it at runtime; every call below repeats this.
        return RxHttp.get(HttpConstants.base_url + "production/paperInfo/isCanFillDailyPaper")
            .add("workDay", workDay)
            .toParser(object : DataResponseParser<CanFillPaperBean>() {})
            .await()
    }

    suspend fun getPaperInfo(id: String): PaperInfoBean {
        return RxHttp.get(HttpConstants.base_url + "production/paperInfo/" + id)
            .toParser(object : DataResponseParser<PaperInfoBean>() {})
            .await()
    }

    suspend fun findMyDailyPaper(workDay: String): PaperInfoBean {
        return RxHttp.get(HttpConstants.base_url + "production/paperInfo/findMyDailyPaper")
            .add("workDay", workDay)
            .toParser(object : DataResponseParser<PaperInfoBean>() {})
            .await()
    }

    suspend fun paperDetailOperate(bean: DetailInfoBean, userOperation: String): String {
        // Only bean.id and the operation name go into the PUT body; no other field of bean is
        // read.
        return RxHttp.putJson(HttpConstants.base_url + "production/paperDetail/paperDetailOperate")
            .add("id", bean.id)
            .add("userOperation", userOperation)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    suspend fun deleteDetail(bean: DetailInfoBean): String {
        return RxHttp.deleteJson(HttpConstants.base_url + "production/paperDetail/" + bean.id)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    suspend fun addPaper(paperInfoBean: PaperInfoBean, bean: DetailInfoBean): String {
        return RxHttp.postJson(HttpConstants.base_url + "production/paperDetail/paperDetailAdd")
            .add("paperId", paperInfoBean.id)
            .add("timeRange", "")
            .add("upFiles", "")
            .add("workDetail", "")
            .add("workEndTime", "")
            .add("workName", "")
            .add("workStartTime", "")
            .add("workTime", "")
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    suspend fun paperInfoSubmit(bean: PaperInfoBean): String {
        // Unlike the calls built key by key, the whole bean is handed to setBody and serialized as
        // the body.
        return RxHttp.postBody(HttpConstants.base_url + "production/paperInfo/paperInfoSubmit")
            .setBody(bean)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    //获取 日志记录 全部审批记录 某一天日志中 某一条详情 的审批流程
    suspend fun paperRecordAllList(bean: PaperInfoBean, detailInfoBean: DetailInfoBean): ArrayList<PaperRecordBean> {
        // Same endpoint as the one-argument overload; detailId narrows the records to one detail
        // of the paper.
        return RxHttp.get(HttpConstants.base_url + "production/paperRecord/paperRecordAllList")
            .add("paperId", bean.id)
            .add("detailId", detailInfoBean.id)
            .toParser(object : DataResponseParser<ArrayList<PaperRecordBean>>() {})
            .await()
    }

    //获取日志审批记录
    suspend fun paperRecordAllList(bean: PaperInfoBean): ArrayList<PaperRecordBean> {
        return RxHttp.get(HttpConstants.base_url + "production/paperRecord/paperRecordAllList")
            .add("paperId", bean.id)
            .toParser(object : DataResponseParser<ArrayList<PaperRecordBean>>() {})
            .await()
    }

    suspend fun downloadFile(bean: ServerFileBean): String {
        // bean.url is used as given, not joined to base_url; await yields the local path written.
        return RxHttp.get(bean.url)
            .toDownload(downloadTarget(bean.fileName))
            .await()
    }

    private fun downloadTarget(fileName: String?): String {
        val path = AppConstants.localExternalDownloadsPath + "/" + fileName
        // Both paths are canonicalized so that .. segments and links are resolved before
        // comparing.
        val baseDir = File(AppConstants.localExternalDownloadsPath + "/").canonicalFile
        val target = File(path).canonicalFile
        // Comparing against the base plus a trailing separator rejects a sibling directory whose
        // name merely starts with the base name, and an empty name, which resolves to the base
        // itself; e.g. ../x resolves outside, so require throws IllegalArgumentException before
        // any request.
        require(target.path.startsWith(baseDir.path.trimEnd(File.separatorChar) + File.separator)) {
            "Invalid file name: $fileName"
        }
        // The uncanonicalized path is returned; the check only decides whether it is allowed.
        return path
    }

}
