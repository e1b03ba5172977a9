/*
 * Binds DataResponseParser to Int for PlanConfirmRepository.countUserFinishTemporaryOrderNum
 * responses.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

class UserFinishTemporaryOrderNumParser:DataResponseParser<Int>() {
}
