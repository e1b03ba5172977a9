/*
 * Binds DataResponseParser to MasterOverviewBean for ProDetailsRepository.masterOverview
 * responses.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.MasterOverviewBean

class MasterOverviewParser :DataResponseParser<MasterOverviewBean>(){

}
