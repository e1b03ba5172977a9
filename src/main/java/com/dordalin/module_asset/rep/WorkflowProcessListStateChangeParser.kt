/*
 * Fixes RowResponseParser's result type to an ArrayList of ProcessBean for state changes.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.ProcessBean
import com.dordalin.module_library.net.RowResponseParser

class WorkflowProcessListStateChangeParser : RowResponseParser<ArrayList<ProcessBean>>()
