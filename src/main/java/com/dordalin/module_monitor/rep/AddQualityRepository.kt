/*
 * Supplies the data for filing a quality exception: projects, dictionary entries and attachment
 * uploads, then the report itself. addQualityException takes the types the other three calls
 * return, a ProBean, a DataDictBean and a list of ServerFileBean, so those results are gathered
 * before it is called.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.CommonWellBean

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.toParser

class AddQualityRepository {
    //获取所有项目
    suspend fun proList(): java.util.ArrayList<ProBean> {
        // The only call here parsed with RowResponseParser; the other three use
        // DataResponseParser.
        return RxHttp.get(HttpConstants.base_url + "project/masterBase/masterBaseListNoRole")
            .toParser(object : RowResponseParser<java.util.ArrayList<ProBean>>() {})
            .await()
    }



    //异常类型 设备 作业结构
    suspend fun queryDevice(): java.util.ArrayList<DataDictBean> {
        // No parameters are sent; the dictionary type is fixed in the path.
        return RxHttp.get(HttpConstants.base_url + "system/dict/data/type/sys_0800")
            .toParser(object : DataResponseParser<java.util.ArrayList<DataDictBean>>() {})
            .await()
    }

    //文件上传
    suspend fun uploadFile(filePath: String): ServerFileBean {
        // filePath must already be a local path; AddRemarkRepository.uploadFile converts content
        // URIs first, this one does not.
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    //提交事件
    suspend fun addQualityException(
        analysis: String,
        device: String,
        exceptionMsg: String,
        exceptionName: String,
        exceptionDataDictBean: DataDictBean,
        isKnowBase: String,
        projectBean: ProBean?,
        proposer: String,
        commWellBean: CommonWellBean?,
        fileList: java.util.ArrayList<ServerFileBean>
    ): String {
        // The exception type is sent twice, as dictValue and dictLabel, and a null project or well
        // still sends both its id and name keys as empty strings; fileList goes into the JSON body
        // as a nested list.
        return RxHttp.postJson(HttpConstants.base_url + "production/qualityexception")
            .add("analysis", analysis)//异常分析
            .add("device", device)//设备
            .add("exceptionMsg", exceptionMsg)//异常描述
            .add("exceptionName", exceptionName)//异常主题
            .add("exceptionType", exceptionDataDictBean.dictValue)//异常类型
            .add("exceptionTypeName", exceptionDataDictBean.dictLabel)//异常类型
            .add("isKnowBase", isKnowBase)//是否登记至知识库
            .add("proposer", proposer)//提出人

            .add("projectId", projectBean?.id ?: "")
            .add("projectName", projectBean?.projectName ?: "")
            .add("stationId", commWellBean?.subID ?: "")
            .add("stationName", commWellBean?.name ?: "")

            .add("fileList", fileList)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }
}
