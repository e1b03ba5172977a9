/*
 * Loads one project's cost statistics as an AssetDepreBean, querying by the project's id and code.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.AssetDepreBean
import rxhttp.RxHttp
import rxhttp.toParser

class AssetDepreRepository {
    suspend fun assetDepre(proBean: ProBean):AssetDepreBean{
        return RxHttp.get(HttpConstants.base_url+"project/summary/costStatistics")
            .add("proId",proBean.id)
            .add("projectCode",proBean.projectCode)
            .add("outcomeType",4)
            .toParser(object : DataResponseParser<AssetDepreBean>(){}).await()
    }

}
