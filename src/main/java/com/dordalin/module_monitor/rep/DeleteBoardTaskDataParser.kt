/*
 * Used by deleteBoardTask's toParser call, so the awaited result is a String.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

class DeleteBoardTaskDataParser : DataResponseParser<String>()
