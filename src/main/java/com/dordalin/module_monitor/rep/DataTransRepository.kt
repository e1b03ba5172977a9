/*
 * Asks the server to change the well code tied to a device's monitoring data, replacing the old
 * code with the new one over a time range, and returns the parsed reply as a String.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser

import rxhttp.RxHttp
import rxhttp.toParser

class DataTransRepository {
    suspend fun wellCodeEdit(
        deviceCode: String,
        newWellCode: String,
        oldWellCode: String,
        rangTime: String
    ): String {
        // All four values are posted as plain form fields unchanged, so rangTime must already be
        // in the format the server expects.
        return RxHttp.postForm(HttpConstants.base_url + "monitor/editdata/wellcode/edit")
            .add("deviceCode", deviceCode)
            .add("newWellCode", newWellCode)
            .add("oldWellCode", oldWellCode)
            .add("rangTime", rangTime)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

}
