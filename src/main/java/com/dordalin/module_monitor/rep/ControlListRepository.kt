/*
 * Wraps the monitor station-parameter endpoints as suspend calls built with RxHttp: a sync request
 * for a well node, a single-page list query, and a write that sends one parameter's new value.
 * Each call builds a form or JSON POST against HttpConstants.base_url, parses the reply with a
 * DataResponseParser or RowResponseParser subclass, and awaits it in the calling coroutine. The
 * write turns the raw value into a readable show value using key/value tables stored as JSON on
 * the ControlParamBean, so the bean must carry the table its valueType needs. The class holds no
 * fields, so calls share no state and need no order.
 */
package com.dordalin.module_monitor.rep

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.ControlParamBean
import com.dordalin.module_monitor.bean.KeyValueBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.drarerix.lib_utils.util.LogUtils
import org.json.JSONArray
import org.json.JSONObject
import rxhttp.RxHttp
import rxhttp.toParser

class ControlListRepository {

    /**
     * Picks bid from the node type: type "3" sends the node's own id, type "4" sends its pid, and
     * any other or null type sends an empty string. A null id or pid also becomes empty. Each
     * timeout is 20 000 ms.
     */
    suspend fun syncParam(wellBean: WellBean): String {
        val parser = object : DataResponseParser<String>() {}
        return RxHttp.postForm("${HttpConstants.base_url}monitor/config/stationparamconf/paramsync")
            .add("bid", if(wellBean.type ?: ""== "3") wellBean.id ?: "" else if(wellBean.type ?: ""== "4") wellBean.pid ?: "" else "")
            .connectTimeout(1000 * 20L)
            .readTimeout(1000 * 20L)
            .writeTimeout(1000 * 20L)
            .toParser(parser)
            .await()
    }

    /**
     * Fetches all parameters in one request by asking for page 1 with limit 999, so the result
     * holds at most 999 rows. System type "0711" is queried as "0710", and other values pass
     * through unchanged.
     */
    suspend fun queryParamList(
        wellBean: WellBean,
        currentSystemType: String?,
    ): ArrayList<ControlParamBean> {
        val parser = object : RowResponseParser<ArrayList<ControlParamBean>>() {}
        return RxHttp.postForm("${HttpConstants.base_url}monitor/config/stationparamconf/list")
            .add("bid", wellBean.id)
            .add("flagType", "1")
            .add("systemType", if(currentSystemType == "0711") "0710" else currentSystemType)
            .add("page", 1)
            .add("limit", 999)
            .toParser(parser)
            .await()
    }

    /**
     * Posts a JSON body whose jsonarr field is a one-element array, serialised to a string. The
     * element holds the parameter id, the raw setValue and a display setShowValue. Timeouts are
     * 180 s each. valueType decides how setShowValue is derived. For a valueType other than 1, 2,
     * 3 or 9, or a 9 whose detail matches no branch, only the id is sent.
     */
    suspend fun setValue(paramBean: ControlParamBean, value: String): String {
        val parser = object : DataResponseParser<String>() {}
        return RxHttp.postJson("${HttpConstants.base_url}monitor/config/stationparamconf/setvalue")
            .add("bid", paramBean.bid)
            .add(
                "jsonarr", JSONArray().apply {
                    put(
                        JSONObject().apply {
                            put("id", paramBean.id)
                            // Plain value: the shown text is the raw value itself.
                            if (paramBean.valueType == "1") {
                                put("setValue", value)
                                put("setShowValue", value)
                            } else if (paramBean.valueType == "2") {
                                val listType = object : TypeToken<List<KeyValueBean?>?>() {}.type
                                // booleanJson is a list of k/v pairs. The show value is the v of
                                // the first pair whose k, as a string, equals value, or empty when
                                // none matches. For example, value "1" with
                                // [{k:0,v:"Off"},{k:1,v:"On"}] shows "On".
                                val beans: List<KeyValueBean?> = Gson().fromJson(
                                    paramBean.booleanJson,
                                    listType
                                )
                                put("setValue", value)
                                var str = ""
                                if (beans.firstOrNull { it?.k.toString() == value }?.v != null) {
                                    str = beans.firstOrNull { it?.k.toString() == value }?.v!!
                                }
                                put("setShowValue", str)
                                LogUtils.e(
                                    "setValue = ${beans.firstOrNull { it?.v.toString() == value }?.k?.toString()}  setShowValue = ${value}"
                                )
                            } else if (paramBean.valueType == "3") {
                                val listType = object : TypeToken<List<KeyValueBean?>?>() {}.type
                                val beans: List<KeyValueBean?> = Gson().fromJson(
                                    paramBean.dropdownJson,
                                    listType
                                )
                                put("setValue", value)
                                var str = ""
                                // Here value is a zero-based index into dropdownJson, not a key.
                                // It must parse as an Int within the list size, otherwise toInt or
                                // the index access throws. For example, "2" shows the third
                                // entry's v.
                                if (beans[value.toInt()]?.v != null) {
                                    str = beans[value.toInt()]?.v!!
                                }
                                put("setShowValue", str)
                            } else if (paramBean.valueType == "9") {
                                // value holds two comma-separated parts

                                if (paramBean.valueTypeDetail == "0901") {
                                    // Both parts are read by position, so a value without a comma
                                    // yields a single part and index 1 throws.
                                    val v1 = value.split(",")[0]
                                    val v2 = value.split(",")[1]
                                    val listType = object : TypeToken<List<KeyValueBean?>?>() {}.type
                                    val beans: List<KeyValueBean?> = Gson().fromJson(
                                        paramBean.booleanJson,
                                        listType
                                    )
                                    // setValue keeps the raw pair unchanged, and only setShowValue
                                    // is translated.
                                    put("setValue", value)

                                    var str = ""
                                    // Unlike firstOrNull above, Kotlin's first throws when no
                                    // entry has key v1, so v1 must be a key in booleanJson. The
                                    // first part is translated and the second kept. For example,
                                    // "1,35" with k "1" mapped to "On" shows "On,35".
                                    if (beans.first { (it?.k ?: "") == v1 }?.v != null) {
                                        str = beans.first { (it?.k ?: "") == v1 }?.v!!
                                    }
                                    put("setShowValue", "${str},${v2}")


                                } else if (paramBean.valueTypeDetail == "0902") {
                                    val v1 = value.split(",")[0]
                                    val v2 = value.split(",")[1]
                                    val listType = object : TypeToken<List<KeyValueBean?>?>() {}.type
                                    val beans: List<KeyValueBean?> = Gson().fromJson(
                                        paramBean.booleanJson,
                                        listType
                                    )
                                    put("setValue", value)

                                    var str = ""
                                    // This mirrors 0901: the second part is looked up by key in
                                    // booleanJson, and the first is shown as given.
                                    if (beans.first { (it?.k ?: "") == v2 }?.v != null) {
                                        str = beans.first { (it?.k ?: "") == v2 }?.v!!
                                    }
                                    put("setShowValue", "${v1},${str}")
                                } else if (paramBean.valueTypeDetail == "0903") {
                                    // 0903 translates both parts by key, v1 through booleanJson
                                    // and v2 through dropdownJson. Both keys must exist, or first
                                    // throws.
                                    val listType = object : TypeToken<List<KeyValueBean?>?>() {}.type
                                    val dropdownBeans: List<KeyValueBean?> = Gson().fromJson(
                                        paramBean.dropdownJson,
                                        listType
                                    )
                                    val booleanBeans: List<KeyValueBean?> = Gson().fromJson(
                                        paramBean.booleanJson,
                                        listType
                                    )
                                    val v1 = value.split(",")[0]
                                    val v2 = value.split(",")[1]
                                    put("setValue", value)

                                    var str1 = ""
                                    if (booleanBeans.first { (it?.k ?: "") == v1 }?.v != null) {
                                        str1 = booleanBeans.first { (it?.k ?: "") == v1 }?.v!!
                                    }

                                    var str = ""
                                    if (dropdownBeans.first { (it?.k ?: "") == v2 }?.v != null) {
                                        str = dropdownBeans.first { (it?.k ?: "") == v2 }?.v!!
                                    }
                                    put("setShowValue", "${str1},${str}")
                                } else if (paramBean.valueTypeDetail == "0904") {
                                    // This is the reverse pairing of 0903: v1 is looked up in
                                    // dropdownJson and v2 in booleanJson.
                                    val listType = object : TypeToken<List<KeyValueBean?>?>() {}.type
                                    val dropdownBeans: List<KeyValueBean?> = Gson().fromJson(
                                        paramBean.dropdownJson,
                                        listType
                                    )
                                    val booleanBeans: List<KeyValueBean?> = Gson().fromJson(
                                        paramBean.booleanJson,
                                        listType
                                    )
                                    val v1 = value.split(",")[0]
                                    val v2 = value.split(",")[1]
                                    put("setValue", value)

                                    var str1 = ""
                                    if (dropdownBeans.first { (it?.k ?: "") == v1 }?.v != null) {
                                        str1 = dropdownBeans.first { (it?.k ?: "") == v1 }?.v!!
                                    }

                                    var str = ""
                                    if (booleanBeans.first { (it?.k ?: "") == v2 }?.v != null) {
                                        str = booleanBeans.first { (it?.k ?: "") == v2 }?.v!!
                                    }
                                    put("setShowValue", "${str1},${str}")
                                } else if (paramBean.valueTypeDetail == "0905") {
                                    val v1 = value.split(",")[0]
                                    val v2 = value.split(",")[1]
                                    val listType = object : TypeToken<List<KeyValueBean?>?>() {}.type
                                    val beans: List<KeyValueBean?> = Gson().fromJson(
                                        paramBean.dropdownJson,
                                        listType
                                    )
                                    put("setValue", value)

                                    var str = ""
                                    // v2 is a zero-based index into dropdownJson, not a key, while
                                    // v1 is shown unchanged. For example, "5,2" shows "5,"
                                    // followed by the third entry's v.
                                    if (beans[v2.toInt()]?.v != null) {
                                        str = beans[v2.toInt()]?.v!!
                                    }
                                    put("setShowValue", "${v1},${str}")

                                } else if (paramBean.valueTypeDetail == "0906") {
                                    val v1 = value.split(",")[0]
                                    val v2 = value.split(",")[1]
                                    val listType = object : TypeToken<List<KeyValueBean?>?>() {}.type
                                    val beans: List<KeyValueBean?> = Gson().fromJson(
                                        paramBean.dropdownJson,
                                        listType
                                    )
                                    put("setValue", value)

                                    var str = ""
                                    // The first part is an index into dropdownJson, and the second
                                    // part is shown unchanged.
                                    if (beans[v1.toInt()]?.v != null) {
                                        str = beans[v1.toInt()]?.v!!
                                    }
                                    put("setShowValue", "${str},${v2}")
                                }
                            }
                        }
                    )
                }.toString()
            )
            .connectTimeout(1000 * 180L)
            .readTimeout(1000 * 180L)
            .writeTimeout(1000 * 180L)
            .toParser(parser)
            .await()
    }
}
