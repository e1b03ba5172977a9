/*
 * Gathers the relative request paths of the light module as compile-time string constants, so
 * callers share one spelling of each endpoint.
 */
package com.dordalin.module_light.api

object LightApiService {
    /**
     * 用户登录
     */
    const val USER_LOGIN = "appLogin"

    /**
     * 首页
     */
    const val HOME_COUNT = "haiyi/query/homeCount"

    /**
     * 报警
     */
    const val WARNING_LIST = "hy/monitor/alarmList"


    /**
     * 告警信息
     */
    const val EVENT_LIST = "monitor/query/event/list"

    /**
     * 获取图表历史数据
     */
    const val CHART_HISTORY_DATA = "monitor/config/datasync/query"


    /***
     * 查询表码
     */
    const val QUERY_HISTORY_PARAM = "monitor/data/query/datacodelist"

    const val LIST_CUR_WELLS = "platf/common/listCurWells"

    const val QUERY_POWER = "haiyi/query/querypower"

    const val PLAT_COUNT = "light/query/platCount"

    /**
     * Unlike the other entries, this value has no path segments, only a single code-like token.
     */
    const val SSI_102 = "SSI0000072"
}
