/*
 * Used by isCanFillDailyPaper's toParser call, so the awaited result is a CanFillPaperBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.CanFillPaperBean

class IsCanFillDailyPaperDataParser : DataResponseParser<CanFillPaperBean>()
