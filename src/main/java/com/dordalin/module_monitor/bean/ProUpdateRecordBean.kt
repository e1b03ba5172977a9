/*
 * Wraps a single string field, Files, which starts out empty.
 */
package com.dordalin.module_monitor.bean

class ProUpdateRecordBean {
    var Files = ""//附件名称
}
