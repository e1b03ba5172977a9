package com.dordalin.module_monitor.bean

import com.dordalin.module_library.bean.ServerFileBean
import java.io.Serializable
import java.util.ArrayList

/**
 * Every field except the two lists is a non-null String with no default. The lists start empty but
 * are declared nullable, so either can still be null.
 */
class QualityBean(
    var id: String, //	异常Id	string
    var exceptionNo: String,//	异常编码	string
    var exceptionName: String,//	异常名称	string
    var exceptionType: String,//	异常类型
    var exceptionTypeName: String,//	异常类型名
    var projectName: String,//	项目名称	string
    var stationId: String,//	站点ID	string
    var stationName: String,//	站点名称	string
    var device: String,//	异常设备
    var proposer: String,//	上报人	string
    var exceptionMsg: String,//	异常信息	string
    var analysis: String,//	分析信息	string
    var isKnowBase: String,
    var nowUserName: String,//当前处理人
    var nowUserId: String,// 当前处理人ID
    var status: String,//	异常状态
    var operateList: ArrayList<QualityOperationBean>? = arrayListOf(),//处理过程
    var fileList: ArrayList<ServerFileBean>? = arrayListOf(),//	处理文件	array


) : Serializable
