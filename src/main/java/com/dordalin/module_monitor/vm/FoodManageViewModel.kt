/*
 * Holds a lazily created FoodManageRepository and an empty companion object, with no public
 * members.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.rep.FoodManageRepository
import com.drarerix.lib_base.base.BaseViewModel

class FoodManageViewModel : BaseViewModel() {

    companion object

    private val rep : FoodManageRepository by lazy {
        FoodManageRepository()
    }
}
