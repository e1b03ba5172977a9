/*
 * Used by orderDetailsByID's toParser call, so the awaited result is an OrderBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.OrderBean

class OrderDetailsByIdDataParser : DataResponseParser<OrderBean>()
