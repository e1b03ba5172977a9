/*
 * Asks CarRepository for the to-do count and posts it under GET_TO_DO_NUMBER_SUCCESS only when
 * isCodeSuccess is true; other responses post nothing.
 */
package com.dordalin.module_asset.vm

import com.dordalin.module_asset.rep.CarRepository
import com.drarerix.lib_base.base.BaseViewModel

class CarViewModel : BaseViewModel() {
    companion object {
        const val GET_TO_DO_NUMBER_SUCCESS = 1
    }

    private val carRepository: CarRepository by lazy { CarRepository() }

    fun findToDo() {
        launch(loadRsp = {
            val bean = carRepository.findToDo()
            if (bean.isCodeSuccess()) {
                // A null data field is sent as the string "0", so a successful response always
                // carries a value.
                postSuccessValue(GET_TO_DO_NUMBER_SUCCESS, bean.data ?: "0")
            }
        }, showLoading = false, sendLoading = false)
    }
}
