package com.dordalin.module_monitor.vm

/**
 * Returns normally for any Throwable, so nothing reaches the caller.
 */
internal suspend fun onAcceptOrderError(e: Throwable) {
    // Failure is ignored.
}
