/*
 * Fixes RowResponseParser to a list of TaskBean for OwnProcessRepository's paged ownList.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.TaskBean

import java.util.ArrayList

class OwnProcessListParser : RowResponseParser<ArrayList<TaskBean>>()
