package com.dordalin.module_monitor.vm

/**
 * Any Throwable passed here is dropped and the call completes normally.
 */
internal suspend fun onReceiveOrderError(e: Throwable) {
    // Failure is ignored.
}
