package com.dordalin.module_monitor.vm

/**
 * Submission errors are swallowed; control returns to the caller normally.
 */
internal suspend fun onSubmitCompeteOrderError(e: Throwable) {
    // Failure is ignored.
}
