package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

/**
 *effect :确认批量待阅数据解析类
 */
class SureInfoOkBatchDataParser : DataResponseParser<String>(){}
