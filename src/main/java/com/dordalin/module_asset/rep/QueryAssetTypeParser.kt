/*
 * Fixes DataResponseParser's result type to an ArrayList of DataDictBean.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.net.DataResponseParser

class QueryAssetTypeParser : DataResponseParser<ArrayList<DataDictBean>>()
