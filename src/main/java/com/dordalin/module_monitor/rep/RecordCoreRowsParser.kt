package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.ScoreRecordBean

import java.util.ArrayList

/**
 *effect :记录数据解析器
 */
class RecordCoreRowsParser : RowResponseParser<ArrayList<ScoreRecordBean>>(){}
