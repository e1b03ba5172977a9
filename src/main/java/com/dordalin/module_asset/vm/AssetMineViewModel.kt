/*
 * View model that holds a lazily created AssetMineRepository and a Boolean LiveData for logout
 * success.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.drarerix.lib_base.base.BaseViewModel

class AssetMineViewModel : BaseViewModel() {

    private val rep by lazy {
        AssetMineRepository()
    }

    val loginOutSuccess = MutableLiveData<Boolean>()

}
