/*
 * Binds DataResponseParser to ProStatisicsBean for ProBoardRepository.masterPlanStatistics
 * responses.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.ProStatisicsBean

class MasterPlanStatisticsParser:DataResponseParser<ProStatisicsBean>() {
}
