/*
 * Fixes RowResponseParser's result type to an ArrayList of MaintainBean.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_library.net.RowResponseParser

class QueryMaintainRecordParser : RowResponseParser<ArrayList<MaintainBean>>()
