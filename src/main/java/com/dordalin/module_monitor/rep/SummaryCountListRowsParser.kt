package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.FillBean

import java.util.ArrayList

/**
 *effect :依据填写时间范围和项目主键获取信息源汇总详情
 */
class SummaryCountListRowsParser : RowResponseParser<ArrayList<FillBean>>(){}
