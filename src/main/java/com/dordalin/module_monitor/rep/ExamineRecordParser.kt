/*
 * Binds RowResponseParser to an ExamineBean list for PlanConfirmRepository.examineRecord
 * responses.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.ExamineBean

import java.util.ArrayList

class ExamineRecordParser:RowResponseParser<ArrayList<ExamineBean>>() {
}
