package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

/**
 *effect :批量待阅解析器
 */
class BatchSureDataParser : DataResponseParser<String>(){}
