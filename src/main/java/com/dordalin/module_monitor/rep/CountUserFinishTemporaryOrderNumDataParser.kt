package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

/**
 *effect :指令本月临时指令完成数量
 */
class CountUserFinishTemporaryOrderNumDataParser : DataResponseParser<Int>(){}
