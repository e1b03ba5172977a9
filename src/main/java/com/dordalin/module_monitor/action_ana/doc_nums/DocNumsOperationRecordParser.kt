/*
 * Fixes RowResponseParser to ArrayList<DataListBean>; DocNumsUserDataRepository.operationRecord
 * uses it to parse each page of records.
 */
package com.dordalin.module_monitor.action_ana.doc_nums

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.action_ana.DataListBean

class DocNumsOperationRecordParser : RowResponseParser<ArrayList<DataListBean>>()
