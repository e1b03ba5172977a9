package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.SureInfoDetailsBean

import java.util.ArrayList

/**
 *effect :按infoId查询待阅详情数据解析器
 */
class SureInfoDetailsByInfoIdDataParser : DataResponseParser<ArrayList<SureInfoDetailsBean>>() {}
