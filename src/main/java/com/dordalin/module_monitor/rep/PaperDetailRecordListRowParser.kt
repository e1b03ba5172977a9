/*
 * A RowResponseParser that paperDetailRecordList uses to get an ArrayList of
 * PaperDetailRecordBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.PaperDetailRecordBean

class PaperDetailRecordListRowParser : RowResponseParser<ArrayList<PaperDetailRecordBean>>()
