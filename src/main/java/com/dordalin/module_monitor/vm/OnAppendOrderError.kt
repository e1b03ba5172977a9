package com.dordalin.module_monitor.vm

/**
 * Never rethrows or suspends; every Throwable ends here without effect.
 */
internal suspend fun onAppendOrderError(e: Throwable) {
    // Failure is ignored.
}
