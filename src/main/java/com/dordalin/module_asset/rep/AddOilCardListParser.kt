/*
 * Fixes DataResponseParser's result type to an ArrayList of OilCardBean.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.OilCardBean
import com.dordalin.module_library.net.DataResponseParser

class AddOilCardListParser : DataResponseParser<java.util.ArrayList<OilCardBean>>()
