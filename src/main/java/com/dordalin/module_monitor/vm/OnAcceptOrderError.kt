package com.dordalin.module_monitor.vm

/**
 * Prints the failure's stack trace, as ChattingViewModel.acceptOrder's error block does.
 */
internal suspend fun onAcceptOrderError(e: Throwable) {
    e.printStackTrace()
}
