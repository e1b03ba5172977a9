/*
 * Used by paperUserList's toParser call, so the awaited result is a DeptPaperCountBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.DeptPaperCountBean

class PaperUserListDataParser : DataResponseParser<DeptPaperCountBean>()
