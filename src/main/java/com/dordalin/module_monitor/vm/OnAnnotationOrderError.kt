package com.dordalin.module_monitor.vm

/**
 * Completes without rethrowing, so the caller carries on after errors.
 */
internal suspend fun onAnnotationOrderError(e: Throwable) {
    // Failure is ignored.
}
