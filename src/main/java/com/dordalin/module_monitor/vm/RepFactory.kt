/*
 * A function object that builds a fresh ChattingRepository each time it is invoked.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.rep.ChattingRepository

internal object RepFactory: () -> ChattingRepository {
    override fun invoke(): ChattingRepository {
        return ChattingRepository()
    }

}
