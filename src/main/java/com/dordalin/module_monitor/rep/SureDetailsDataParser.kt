package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

/**
 *effect :同意确认解析类
 */
class SureDetailsDataParser : DataResponseParser<String>(){}
