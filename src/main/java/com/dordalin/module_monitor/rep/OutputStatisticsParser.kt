/*
 * Fixes DataResponseParser to OutputStatisticsBean for OutputStatisticsRepository's request.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.OutputStatisticsBean

class OutputStatisticsParser : DataResponseParser<OutputStatisticsBean>()
