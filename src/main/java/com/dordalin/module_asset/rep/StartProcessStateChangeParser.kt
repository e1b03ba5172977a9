/*
 * Fixes DataResponseParser's result to a String for state-change starts.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.net.DataResponseParser

class StartProcessStateChangeParser : DataResponseParser<String>()
