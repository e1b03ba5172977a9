/*
 * Fixes DataResponseParser's result to a String for transfer starts.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.net.DataResponseParser

class StartProcessTransferParser : DataResponseParser<String>()
