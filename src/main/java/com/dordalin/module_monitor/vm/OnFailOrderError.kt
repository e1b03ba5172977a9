package com.dordalin.module_monitor.vm

/**
 * Returns immediately for any Throwable; no state changes on failure.
 */
internal suspend fun onFailOrderError(e: Throwable) {
    // Failure is ignored.
}
