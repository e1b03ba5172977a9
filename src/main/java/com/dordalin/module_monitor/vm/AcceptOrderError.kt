/*
 * Failure handler on ChattingViewModel that prints the Throwable's stack trace.
 */
package com.dordalin.module_monitor.vm

internal suspend fun ChattingViewModel.acceptOrderError(e: Throwable) {
    e.printStackTrace()
}
