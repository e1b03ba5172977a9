/*
 * Failure handler on ChattingViewModel whose empty body leaves all state unchanged.
 */
package com.dordalin.module_monitor.vm

internal suspend fun ChattingViewModel.downloadFileError(it: Throwable) {
}
