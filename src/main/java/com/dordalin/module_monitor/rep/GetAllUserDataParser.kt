/*
 * Used by getAllUser's toParser call, so the awaited result is an ArrayList of UserBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.net.DataResponseParser

class GetAllUserDataParser : DataResponseParser<ArrayList<UserBean>>()
