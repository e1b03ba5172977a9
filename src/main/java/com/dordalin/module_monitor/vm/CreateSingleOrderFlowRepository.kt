/*
 * Builds a fresh SingleOrderFlowRepository on each call, with no caching or sharing.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.rep.SingleOrderFlowRepository

internal fun createSingleOrderFlowRepository(): SingleOrderFlowRepository {
    return SingleOrderFlowRepository()
}
