package com.dordalin.module_monitor.vm

/**
 * Termination errors do not propagate; this completes without suspending.
 */
internal suspend fun onTerminateOrderError(e: Throwable) {
    // Failure is ignored.
}
