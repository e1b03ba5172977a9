/*
 * Declares an empty suspend extension that does no upload work.
 */
package com.dordalin.module_monitor.vm

suspend fun ChattingViewModel.uploadVideoBlank() {}
