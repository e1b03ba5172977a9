/*
 * Fixes RowResponseParser to a list of OrderBean for OrderSearchRepository's page request.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.OrderBean

import java.util.ArrayList

class OrderSearchRowParser : RowResponseParser<ArrayList<OrderBean>>()
