/*
 * Loads a car's oil cards with one RxHttp GET, suspending until AddOilCardListParser returns the
 * list.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.OilCardBean
import com.dordalin.module_library.constants.HttpConstants
import rxhttp.RxHttp
import rxhttp.toParser

class AddOilRepository {
    /**
     * 查询此车绑定的加油卡
     */
    suspend fun queryCardList(carId: String): ArrayList<OilCardBean> {
        // carId is a path segment, not a query parameter.
        val param = RxHttp.get(HttpConstants.base_url + "supplies/assetOilCard/loadListByCar/${carId}")
        return param.toParser(AddOilCardListParser()).await()
    }

}
