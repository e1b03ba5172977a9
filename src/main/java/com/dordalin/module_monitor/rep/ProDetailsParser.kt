/*
 * Binds DataResponseParser to ProBean for ProDetailsRepository.proDetails responses.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.net.DataResponseParser

class ProDetailsParser :DataResponseParser<ProBean>() {
}
