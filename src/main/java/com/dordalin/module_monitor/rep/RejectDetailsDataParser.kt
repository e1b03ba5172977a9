package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

/**
 *effect :驳回Parser
 */
class RejectDetailsDataParser : DataResponseParser<String>(){}
