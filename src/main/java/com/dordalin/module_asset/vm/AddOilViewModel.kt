/*
 * Loads the oil cards for a car through AddOilRepository and publishes them in oilCardList. For a
 * non-empty result, it copies each card's oilBalance into oilBalance_act and stores the list in
 * AssetConstants.oilCardList for shared use.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.OilCardBean
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.rep.AddOilRepository
import com.drarerix.lib_base.base.BaseViewModel

class AddOilViewModel : BaseViewModel() {
    private val addOilRep by lazy { AddOilRepository() }

    companion object {
        /**
         * 查询油卡成功
         */
        const val QUERY_OIL_CARD_SUCCESS = 1
    }

    val oilCardList = MutableLiveData<ArrayList<OilCardBean>>()

    /**
     * 查询油卡列表
     */
    fun queryCardList(carId: String) {
        launch(null, true, block = {
            val queryCardList = addOilRep.queryCardList(carId)
            oilCardList.value = queryCardList
            if (queryCardList.isNotEmpty()) {
                // Each loaded card's oilBalance_act starts out equal to its oilBalance.
                for (bean in queryCardList) {
                    bean.oilBalance_act = bean.oilBalance
                }
                // An empty result still reaches oilCardList but leaves AssetConstants.oilCardList
                // holding whatever list was stored before.
                AssetConstants.oilCardList = queryCardList
            }
        }, isShowError = true)
    }

}
