package com.dordalin.module_monitor.vm

/**
 * Transfer errors stop here and never reach the calling coroutine.
 */
internal suspend fun onTransferOrderError(e: Throwable) {
    // Failure is ignored.
}
