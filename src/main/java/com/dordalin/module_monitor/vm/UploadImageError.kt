package com.dordalin.module_monitor.vm

/**
 * Nothing is logged or rethrown, so callers see no failure.
 */
suspend fun uploadImageError(throwable: Throwable){
    // Errors are ignored.
}
