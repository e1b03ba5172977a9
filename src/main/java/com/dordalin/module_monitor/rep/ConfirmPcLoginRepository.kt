/*
 * Confirms a QR-code login by sending a ScanPcLoginBean's uuid and tempToken to the auth confirm
 * endpoint.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.ScanPcLoginBean
import rxhttp.RxHttp
import rxhttp.toParser

class ConfirmPcLoginRepository {


    /**
     * 确认登录
     */
    suspend fun confirmLogin(
        bean: ScanPcLoginBean
    ): String {

        // Sent as a GET with query parameters; tempToken goes out under the name "token".
        return RxHttp.get(
            HttpConstants.base_url + "auth/qrCodelogin/confirm"
        )
            .add("uuid", bean.uuid)
            .add("token", bean.tempToken)
            .toParser(object : DataResponseParser<String>() {}).await()

    }
}
