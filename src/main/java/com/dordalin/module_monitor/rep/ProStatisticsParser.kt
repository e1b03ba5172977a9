/*
 * Binds DataResponseParser to SingleProStatisicsBean for ProBoardRepository.proStatistics
 * responses.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.SingleProStatisicsBean

class ProStatisticsParser :DataResponseParser<SingleProStatisicsBean>(){
}
