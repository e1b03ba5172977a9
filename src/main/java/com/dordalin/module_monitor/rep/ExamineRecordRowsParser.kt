package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.ExamineBean

import java.util.ArrayList

/**
 *effect :我的打分记录数据解析器
 */
class ExamineRecordRowsParser : RowResponseParser<ArrayList<ExamineBean>>(){}
