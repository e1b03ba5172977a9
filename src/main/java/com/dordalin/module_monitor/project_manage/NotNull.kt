/*
 * Inline, so the block and any return inside it compile into the caller with no lambda object.
 */
package com.dordalin.module_monitor.project_manage

/** Runs block on value when value isn't null. */
inline fun <T> notNull(value: T?, block: T.() -> Unit) {
    value?.block()
}
