package com.dordalin.module_monitor.vm

/**
 * Refusal errors end here; the caller sees no exception afterward.
 */
internal suspend fun onRefuseOrderError(e: Throwable) {
    // Failure is ignored.
}
