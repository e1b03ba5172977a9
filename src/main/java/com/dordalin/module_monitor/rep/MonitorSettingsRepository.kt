package com.dordalin.module_monitor.rep

/**
 * 仓库数据接口请求方法之下都是挂起函数 只允许在协程或者挂起函数中使用调用
 */
class MonitorSettingsRepository
