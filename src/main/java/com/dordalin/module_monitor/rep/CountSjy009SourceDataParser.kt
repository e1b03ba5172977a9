package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

/**
 *effect :本月编制工时总计
 */
class CountSjy009SourceDataParser : DataResponseParser<Float>(){}
