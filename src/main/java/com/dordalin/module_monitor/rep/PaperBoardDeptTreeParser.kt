/*
 * Fixes DataResponseParser to a list of DeptBean for PaperBoardRepository's department tree
 * request.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.net.DataResponseParser

import java.util.ArrayList

class PaperBoardDeptTreeParser : DataResponseParser<ArrayList<DeptBean>>()
