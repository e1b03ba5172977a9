package com.dordalin.module_monitor.vm

/**
 * Member lookup errors never propagate; this returns without suspending.
 */
internal suspend fun onGroupMembersError(e: Throwable) {
    // Failure is ignored.
}
