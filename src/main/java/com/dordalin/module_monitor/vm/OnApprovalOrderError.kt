package com.dordalin.module_monitor.vm

/**
 * The caller continues normally whatever Throwable is passed in here.
 */
internal suspend fun onApprovalOrderError(e: Throwable) {
    // Failure is ignored.
}
