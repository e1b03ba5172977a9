/*
 * Used by isTodayDailyPaper's toParser call, so the awaited result is a Boolean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

class IsTodayDailyPaperDataParser : DataResponseParser<Boolean>()
