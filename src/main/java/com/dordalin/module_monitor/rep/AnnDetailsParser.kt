/*
 * Memberless DataResponseParser typed to String, used by AnnDetailsRepository.annDetails.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

class AnnDetailsParser : DataResponseParser<String>()
