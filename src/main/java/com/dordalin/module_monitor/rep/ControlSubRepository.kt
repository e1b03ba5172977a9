/*
 * Wraps two calls to the station parameter configuration endpoints, each a suspend function that
 * builds an RxHttp form POST and awaits the parsed reply. queryParamList loads the parameters for
 * one bid, and setValue writes a new value to one of those parameters, matched by its id.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.ControlParamBean
import org.json.JSONArray
import org.json.JSONObject
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class ControlSubRepository {
    /**
     * 获取采集管理查询
     */
    suspend fun queryParamList(
        bid:String
    ): ArrayList<ControlParamBean> {
        // Sends page 1 with limit 999999 and an empty paramType, so the whole list arrives in one
        // request instead of being paged.
        return RxHttp.postForm(HttpConstants.base_url+"monitor/config/stationparamconf/list")
            .add("bid", bid)
            .add("paramType", "")
            .add("page", 1)
            .add("limit", 999999)
            .toParser<ArrayList<ControlParamBean>>(object: RowResponseParser<ArrayList<ControlParamBean>>(){})
            .await()
    }

    /**
     * 控制项遥控
     */
    suspend fun setValue(
        bid: String,
        paramBean: ControlParamBean,
        value: String,
    ): String {
        // All three timeouts are raised to 180000 ms, so a slow write can take up to three minutes
        // before await() fails.
        return RxHttp.postForm(HttpConstants.base_url+"monitor/config/stationparamconf/setvalue")
            .add("bid", bid)
            .add("jsonarr", JSONArray().apply {
                // The array holds a single object, and the same value is sent as both setValue and
                // setShowValue; the array is then sent as one string form field.
                put(JSONObject().apply {
                    put("id", paramBean.id)
                    put("setValue", value)
                    put("setShowValue", value)
                })
            }.toString())
            .connectTimeout(180000)
            .readTimeout(180000)
            .writeTimeout(180000)
            .toParser<String>(object: DataResponseParser<String>(){})
            .await()
    }
}
