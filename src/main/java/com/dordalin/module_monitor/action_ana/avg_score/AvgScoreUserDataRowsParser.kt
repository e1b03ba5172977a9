/*
 * Reuses RowResponseParser with ArrayList<ExamineBean> as its result type.
 */
package com.dordalin.module_monitor.action_ana.avg_score

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.ExamineBean

class AvgScoreUserDataRowsParser : RowResponseParser<ArrayList<ExamineBean>>() {}
