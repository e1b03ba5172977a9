package com.dordalin.module_monitor.rep

/**
 * 系统参数仓库
 */
class ParamsConfigRepository {
}
