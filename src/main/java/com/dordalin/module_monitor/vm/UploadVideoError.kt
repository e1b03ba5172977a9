package com.dordalin.module_monitor.vm

/**
 * 上传出错时不做处理
 */
private suspend fun ChattingViewModel.uploadVideoError(e: Throwable) {

}
