/*
 * Fixes DataResponseParser's result type to one AssetBean.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.net.DataResponseParser

class AssetDetailsParser : DataResponseParser<AssetBean>()
