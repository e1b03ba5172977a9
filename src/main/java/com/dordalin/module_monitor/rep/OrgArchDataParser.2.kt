package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.net.DataResponseParser

/**
 * Parses the department tree into a DeptBean list using DataResponseParser.
 */
class OrgArchDataParser : DataResponseParser<ArrayList<DeptBean>>()
