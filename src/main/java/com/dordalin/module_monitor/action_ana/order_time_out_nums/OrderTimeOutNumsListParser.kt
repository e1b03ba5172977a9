/*
 * Parses the server response into a list of OrderRecordBean rows through DataResponseParser.
 */
package com.dordalin.module_monitor.action_ana.order_time_out_nums

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.OrderRecordBean

class OrderTimeOutNumsListParser :
    DataResponseParser<ArrayList<OrderRecordBean>>()
