/*
 * Parses the department and user tree response into an ArrayList of DeptBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.net.DataResponseParser

import java.util.ArrayList

class DeptUserTreeLeaderDataParser : DataResponseParser<ArrayList<DeptBean>>(){}
