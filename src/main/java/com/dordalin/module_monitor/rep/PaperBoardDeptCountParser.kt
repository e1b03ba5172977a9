/*
 * Fixes DataResponseParser to DeptPaperCountBean for PaperBoardRepository.deptPaperCountMain.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.DeptPaperCountBean

class PaperBoardDeptCountParser : DataResponseParser<DeptPaperCountBean>()
