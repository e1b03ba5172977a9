/*
 * Supplies a RowResponseParser typed to an ArrayList of PaperInfoBean, adding nothing of its own.
 */
package com.dordalin.module_monitor.action_ana.daily_pass_num

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.PaperInfoBean

class DailyNumPassRowsParser : RowResponseParser<ArrayList<PaperInfoBean>>() {
}
