/*
 * Used by resetPassword's toParser call, and its String result is discarded there.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

class ResetPasswordDataParser : DataResponseParser<String>()
