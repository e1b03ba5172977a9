/*
 * Gives RowResponseParser a concrete list type of ActionUserDataBean rows for the repository.
 */
package com.dordalin.module_monitor.action_ana.use_time

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.action_ana.ActionUserDataBean

class UseTimeUserDataRowParser : RowResponseParser<ArrayList<ActionUserDataBean>>()
