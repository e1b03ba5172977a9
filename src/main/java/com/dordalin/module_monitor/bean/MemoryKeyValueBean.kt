package com.dordalin.module_monitor.bean

/** One saved entry of monitor/platf/common/message/query: a key and the JSON text stored under it. */
class MemoryKeyValueBean(var key: String = "", var value: String? = null)
