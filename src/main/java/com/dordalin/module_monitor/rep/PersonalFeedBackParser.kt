/*
 * Memberless DataResponseParser typed to ArrayList<DataListBean>, used by
 * AnaChartRepository.personalFeedBack.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.action_ana.DataListBean

class PersonalFeedBackParser : DataResponseParser<ArrayList<DataListBean>>()
