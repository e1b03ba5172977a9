package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.CountAllBean

/**
 *effect :待办数量数据解析器
 */
class CountAllDataParser : DataResponseParser<CountAllBean>() {

}
