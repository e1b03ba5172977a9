/*
 * Parses row responses into DataListBean lists through RowResponseParser, adding no logic of its
 * own.
 */
package com.dordalin.module_monitor.action_ana.doc_alarm

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.action_ana.DataListBean

class DocAlarmUserDataRowsResponseParser : RowResponseParser<ArrayList<DataListBean>>() {
}
