/*
 * Fixes DataResponseParser to String for OwnProcessRepository.deleteProcess.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

class OwnProcessDeleteParser : DataResponseParser<String>()
