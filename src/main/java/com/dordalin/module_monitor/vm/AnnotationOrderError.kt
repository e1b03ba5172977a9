/*
 * Failure handler on ChattingViewModel; calling it changes no view model state.
 */
package com.dordalin.module_monitor.vm

internal suspend fun ChattingViewModel.annotationOrderError(e: Throwable) {
    e
}
