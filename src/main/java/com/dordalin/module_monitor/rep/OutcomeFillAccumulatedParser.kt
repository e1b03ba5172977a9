/*
 * Fixes DataResponseParser to String for OutcomeFillRepository.accumulatedOutcome's reply.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

class OutcomeFillAccumulatedParser : DataResponseParser<String>()
