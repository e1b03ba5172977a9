/*
 * Fixes RowResponseParser's result type to an ArrayList of AssetBeanSub.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.AssetBeanSub
import com.dordalin.module_library.net.RowResponseParser

class QueryCarAssetsParser : RowResponseParser<ArrayList<AssetBeanSub>>()
