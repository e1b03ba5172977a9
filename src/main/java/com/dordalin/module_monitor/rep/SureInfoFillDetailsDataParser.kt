package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.FillBean

/**
 *effect :待阅填写详情列表项解析器
 */
class SureInfoFillDetailsDataParser : DataResponseParser<FillBean>(){}
