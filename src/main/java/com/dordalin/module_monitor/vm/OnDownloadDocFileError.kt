package com.dordalin.module_monitor.vm

/**
 * Download errors stop here; nothing is rethrown, logged or stored.
 */
internal suspend fun onDownloadDocFileError(e: Throwable) {
    // Failure is ignored.
}
