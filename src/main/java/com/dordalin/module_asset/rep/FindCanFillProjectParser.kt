/*
 * Fixes DataResponseParser's result type to an ArrayList of ProBean.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.net.DataResponseParser

class FindCanFillProjectParser : DataResponseParser<ArrayList<ProBean>>()
