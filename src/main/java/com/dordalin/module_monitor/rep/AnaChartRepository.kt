/*
 * Loads datasets for analysis charts from the backend. Every suspend function here posts the same
 * three filter fields, deptId, qoType and selfDept, as a JSON body to one path appended to
 * HttpConstants.base_url. It then suspends until the reply is turned into an
 * ArrayList<DataListBean> by a parser class made for that endpoint. The class keeps no state, so
 * its methods need no call order and can run concurrently from separate coroutines. The parser
 * classes it uses declare no members of their own and all extend DataResponseParser with the same
 * list type.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.action_ana.DataListBean
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * Stateless: a new instance and a shared one behave the same, and each method builds a fresh
 * request and a fresh parser on every call.
 */
class AnaChartRepository {
    //system/logininfor/queryLogininforTotalChart
    suspend fun systemLoginTotalChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // The URL is plain string concatenation and the paths have no leading slash, so base_url
        // must end in '/': a base of 'X/' yields 'X/system/logininfor/queryLogininforTotalChart'.
        // Nullable filters are handed to add unchanged.
        return RxHttp.postJson(HttpConstants.base_url + "system/logininfor/queryLogininforTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(SystemLoginTotalChartParser())
            .await()
    }

    //production/instruction/public/queryPublicOrderForValidTimeTotalChart
    suspend fun queryPublicOrderForValidTimeTotalChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // The keys have the same names as in every other chart call here, so a change to the
        // filter fields has to be made in all of these methods.
        return RxHttp.postJson(HttpConstants.base_url + "production/instruction/public/queryPublicOrderForValidTimeTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(QueryPublicOrderForValidTimeTotalChartParser())
            .await()
    }

    //system/logininfor/queryUseTimeDeptTotalChart
    suspend fun queryUseTimeChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // await suspends the calling coroutine until the reply is parsed; a network or parse error
        // is thrown from await, so callers must catch it themselves.
        return RxHttp.postJson(HttpConstants.base_url + "system/logininfor/queryUseTimeDeptTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(QueryUseTimeChartParser())
            .await()
    }

    //perform/examine/queryAvgScoreTotalChart
    suspend fun queryAvgScoreChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // The method name drops 'Total' from the server path queryAvgScoreTotalChart, so trace
        // this request by its path string.
        return RxHttp.postJson(HttpConstants.base_url + "perform/examine/queryAvgScoreTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(QueryAvgScoreChartParser())
            .await()
    }

    //perform/taskFeedback/queryFeedBackforGroupTotalChart
    suspend fun groupFeedBack(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // Differs from personalFeedBack only in the path segment forGroup versus forUser and in
        // the parser class; the body is identical.
        return RxHttp.postJson(HttpConstants.base_url + "perform/taskFeedback/queryFeedBackforGroupTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(GroupFeedBackParser())
            .await()
    }

    //perform/taskFeedback/queryFeedBackforUserTotalChart
    suspend fun personalFeedBack(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // Same body as groupFeedBack; only the path segment forUser and the parser class change.
        return RxHttp.postJson(HttpConstants.base_url + "perform/taskFeedback/queryFeedBackforUserTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(PersonalFeedBackParser())
            .await()
    }

    //production/instruction/public/queryPublicOrderForOverTimeTotalChart
    suspend fun orderOverTimesChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // Shares the production/instruction/public prefix with orderTimeOutChart, which calls the
        // HasOverFinish variant instead of OverTime; keep the two paths distinct when editing.
        return RxHttp.postJson(HttpConstants.base_url + "production/instruction/public/queryPublicOrderForOverTimeTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(OrderOverTimesChartParser())
            .await()
    }

    //production/paperRecord/queryPaperInfoTotalChart
    suspend fun paperInfoChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // Uses the paperRecord controller, as do dailyAnnotationNumChart and paperNotPassChart;
        // the three differ only in the query segment and the parser.
        return RxHttp.postJson(HttpConstants.base_url + "production/paperRecord/queryPaperInfoTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(PaperInfoChartParser())
            .await()
    }

    //system/operationRecord/queryOperationRecordTotalChart
    suspend fun operationRecordTotalChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // The final segment queryOperationRecordTotalChart also appears in docAlarmChart; only the
        // controller segment, operationRecord versus operationRecordAlarm, tells the two requests
        // apart.
        return RxHttp.postJson(HttpConstants.base_url + "system/operationRecord/queryOperationRecordTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(OperationRecordTotalChartParser())
            .await()
    }

    //production/instruction/public/queryPublicOrderForHasOverFinishTotalChart
    suspend fun orderTimeOutChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // The method name and the path differ: the path asks for HasOverFinish totals, so look up
        // this call by its path string.
        return RxHttp.postJson(HttpConstants.base_url + "production/instruction/public/queryPublicOrderForHasOverFinishTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(OrderTimeOutChartParser())
            .await()
    }

    //production/instruction/public/queryMarkJxInfoTotalChart
    suspend fun performAnnotationNumsChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // Unlike dailyAnnotationNumChart, which goes to paperRecord, this annotation count is
        // served by the instruction/public controller.
        return RxHttp.postJson(HttpConstants.base_url + "production/instruction/public/queryMarkJxInfoTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(PerformAnnotationNumsChartParser())
            .await()
    }

    //production/paperRecord/queryMarkPaperInfoTotalChart
    suspend fun dailyAnnotationNumChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // Each call creates its own DailyAnnotationNumChartParser instance, so parallel calls
        // never share a parser object.
        return RxHttp.postJson(HttpConstants.base_url + "production/paperRecord/queryMarkPaperInfoTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(DailyAnnotationNumChartParser())
            .await()
    }

    //production/paperRecord/queryEvaluationPaperInfoTotalChart
    suspend fun paperNotPassChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // No filtering happens on the client: whatever list the parser yields for
        // queryEvaluationPaperInfoTotalChart is returned as it is.
        return RxHttp.postJson(HttpConstants.base_url + "production/paperRecord/queryEvaluationPaperInfoTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(PaperNotPassChartParser())
            .await()
    }

    //project/securityTypeCertificate/querySecurityTypeCertificateTotalChart
    suspend fun securityCertificateChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // The only path here under the project prefix; it still takes the same three filters and
        // returns the same result type.
        return RxHttp.postJson(HttpConstants.base_url + "project/securityTypeCertificate/querySecurityTypeCertificateTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(SecurityCertificateChartParser())
            .await()
    }

    //perform/attendance/flow/queryAttendExceptionCountChart
    suspend fun attendExceptionChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // The path ends in CountChart rather than TotalChart, but the request and the result type
        // are built the same way.
        return RxHttp.postJson(HttpConstants.base_url + "perform/attendance/flow/queryAttendExceptionCountChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(AttendExceptionChartParser())
            .await()
    }

    //perform/dataWarehouseStatisticPublicRecord/queryUserMealForTotalChart
    suspend fun mealNumChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // The list is returned without copying or sorting, so any ordering comes from the server
        // reply and the parser.
        return RxHttp.postJson(HttpConstants.base_url + "perform/dataWarehouseStatisticPublicRecord/queryUserMealForTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(MealNumChartParser())
            .await()
    }

    //perform/performboard/queryJxRecordTotalChart
    suspend fun orgScoreNumChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // The method name and the path queryJxRecordTotalChart share no words, so match callers to
        // this request by the path.
        return RxHttp.postJson(HttpConstants.base_url + "perform/performboard/queryJxRecordTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(OrgScoreNumChartParser())
            .await()
    }

    //system/operationRecordAlarm/queryOperationRecordTotalChart
    suspend fun docAlarmChart(
        deptId: String?,
        qoType: String?,
        selfDept: String?
    ): ArrayList<DataListBean> {
        // Same final segment as operationRecordTotalChart but under the operationRecordAlarm
        // controller, and parsed by DocAlarmChartParser.
        return RxHttp.postJson(HttpConstants.base_url + "system/operationRecordAlarm/queryOperationRecordTotalChart")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .toParser<ArrayList<DataListBean>>(DocAlarmChartParser())
            .await()
    }

}
