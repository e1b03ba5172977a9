/*
 * Binds DataResponseParser to CountAllBean for PlanConfirmRepository.countAll responses.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.CountAllBean

class CountAllParser :DataResponseParser<CountAllBean>() {
}
