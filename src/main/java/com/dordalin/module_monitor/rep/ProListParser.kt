/*
 * Binds DataResponseParser to a ProBean list for ProBoardRepository.proList responses.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.net.DataResponseParser

import java.util.ArrayList

class ProListParser:DataResponseParser<ArrayList<ProBean>>() {
}
