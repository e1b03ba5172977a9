/*
 * Wraps the well-detail endpoints: the device-type dictionary, a server-side key/value entry under
 * the key appRealTime whose value is a JSON string, per-device data-code lists, and real-time and
 * ranged chart data. The two String-returning methods share the datasync query endpoint. One
 * builds a one-hour window ending at endTime with MonitorTimeUtils, and the other takes explicit
 * start and end times. Each method suspends on await.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.utils.MonitorTimeUtils
import com.dordalin.module_monitor.bean.MemoryKeyValueBean
import com.dordalin.module_monitor.bean.RealTimeBean
import com.dordalin.module_monitor.bean.TechBean
import com.drarerix.lib_utils.util.LogUtils
import rxhttp.RxHttp
import rxhttp.toDataResponse

class WellDetailsRepository {
    suspend fun queryDeviceTypeList() = RxHttp.get(HttpConstants.base_url + "system/dict/data/type/sys_0800")
        .toDataResponse<ArrayList<DataDictBean>>()
        .await()
    /**
     * 查询内存
     */
    suspend fun paramsMemory() =
        RxHttp.get(HttpConstants.base_url + "monitor/platf/common/message/query")
            .add("key", "appRealTime")
            .toDataResponse<ArrayList<MemoryKeyValueBean>>()
            .await()

    /**
     * 添加/修改 内存
     */
    suspend fun addParamsMemory(appRealTimeMemoryJson: String) =
        RxHttp.postJson(HttpConstants.base_url + "monitor/platf/common/message/add")
            .add("key", "appRealTime")
            .add("value", appRealTimeMemoryJson)
            .toDataResponse<String>()
            .await()

    /**
     * Unlike the other methods, this one declares its return type and awaits a response object
     * that was built first.
     */
    suspend fun techParams(
        bid: String,
        flagType: Int,
        subSystem: String?
    ): ArrayList<TechBean> {
        val http = RxHttp.get(HttpConstants.base_url + "monitor/data/query/datacodelist")
            .add("flagType", flagType)
            .add("bid", bid)
            .run {
                // subSystem is sent only when flagType is 0, with null sent as an empty string.
                // For other flag types, the else branch returns the request unchanged so the chain
                // can go on. Each timeout is 15 s.
                if (flagType == 0) {
                    add(
                        "systemType",
                        subSystem ?: ""
                    )
                } else {
                    this
                }
            }
            .connectTimeout(15 * 1000L)
            .writeTimeout(15 * 1000L)
            .readTimeout(15 * 1000L)
            .toDataResponse<ArrayList<TechBean>>()
        return http.await()
    }

    /**
     * 获取实时数据
     * @param id 井id或者泵、机组id
     * @param [subSystem] 小系统编号
     */
    suspend fun getChartRealTimeData(
        id: String, flagType: Int, subSystem: String
    ) = RxHttp.get(HttpConstants.base_url + "monitor/index/realtimeData")
        .add("subSystem", subSystem)
        .add("flagType", flagType)
        .add("id", id)
        .toDataResponse<ArrayList<RealTimeBean>>()
        .await()

    /**
     * 获取图表历史数据，范围为结束时间前一小时
     * @param [subSystem] 系统编号
     * @param endTime 结束时间
     */
    suspend fun getChartHistoryData(
        bids: String,
        flagType: Int,
        subSystem: String,
        dataCodes: String,
        deviceCodes: String,
        endTime: String
    ): String {

        // rangTime is one string "start - end", where start is endTime parsed to millis minus
        // 3,600,000 and formatted back. For example, an endTime of 10:30:00 gives 09:30:00 as the
        // start, in whatever format MonitorTimeUtils uses.
        val http = RxHttp.get(HttpConstants.base_url + "monitor/datasync/config/query")
            .add("flagType", flagType)
            .add("rangTime", "${MonitorTimeUtils.millis2String(MonitorTimeUtils.string2Millis(endTime) - MILLS_ONE_HOURS)} - $endTime")
            .add("dataType", 0)
            .add("bids", bids)
            .add("asc", 1)
            .add("dataCodes", dataCodes)
            .add("deviceCodes", deviceCodes)
            .run {
                // subSystem is sent only for flagType 1, while techParams sends its subsystem only
                // for flagType 0.
                if (flagType == 1) {
                    add("subSystem", subSystem)
                } else {
                    this
                }
            }
            .add("page", 1)
            .add("limit", 999999)
        // The start time is computed again here only for the log. It equals the value sent,
        // because endTime has not changed.
        LogUtils.e("结束时间  ${MonitorTimeUtils.millis2String(MonitorTimeUtils.string2Millis(endTime) - MILLS_ONE_HOURS)} - $endTime")
        return http.toDataResponse<String>().await()
    }

    /**
     * 获取实时数据
     * @param [subSystem] 系统编号
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    suspend fun getChartRealTimeData(
        bids: String,
        flagType: Int,
        subSystem: String,
        dataCodes: String,
        deviceCodes: String,
        startTime: String,
        endTime: String
    ): String {
        // Same request as getChartHistoryData, except that rangTime joins the caller's startTime
        // and endTime directly, so no one-hour window is applied.
        val http = RxHttp.get(HttpConstants.base_url + "monitor/datasync/config/query")
            .add("flagType", flagType)
            .add("rangTime", "$startTime - $endTime")
            .add("dataType", 0)
            .add("bids", bids)
            .add("asc", 1)
            .add("dataCodes", dataCodes)
            .add("deviceCodes", deviceCodes)
            .run {
                if (flagType == 1) {
                    add("subSystem", subSystem)
                } else {
                    this
                }
            }
            .add("page", 1)
            .add("limit", 999999)
        LogUtils.e("实时数据 历史接口 rangTime = $startTime $endTime")
        return http.toDataResponse<String>().await()
    }

    companion object {
        /**
         * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000, held as an Int constant.
         */
        const val MILLS_ONE_HOURS = 1 * 60 * 60 * 1000
    }
}
