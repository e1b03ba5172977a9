/*
 * Fixes DataResponseParser to a list of OutcomeRecordBean for
 * OutcomeFillRepository.outcomeRecordList.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.OutcomeRecordBean

import java.util.ArrayList

class OutcomeFillRecordListParser : DataResponseParser<ArrayList<OutcomeRecordBean>>()
