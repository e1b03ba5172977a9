/*
 * Loads the current well blocks and the well statistics through a lazily created repository and
 * publishes each result to its own LiveData, with every call wrapped in the base class's launch
 * and an error handler.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.WellsStaticsBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.rep.LanYanBlockListRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class LanYanBlockListViewModel:BaseViewModel() {

    companion object{
        const val QUERY_LIST_FAILED = 0
    }
    val blockList = MutableLiveData<ArrayList<BlockBean>>()
    val wellsStaticsBean = MutableLiveData<WellsStaticsBean>()

    private val rep : LanYanBlockListRepository by lazy {
        LanYanBlockListRepository()
    }

    fun listCurWells(){
        launch({
            val list = rep.listCurWells()
            blockList.value = list
        },{
            // A failed list query reports QUERY_LIST_FAILED with the error's message, and
            // blockList keeps its previous value.
            postErrorValue( QUERY_LIST_FAILED, it.errorMsg)
        })
    }

    fun wellsStatics(){
        launch({
            val bean = rep.wellsStatics()
            wellsStaticsBean.value = bean
        },{
            // errors are ignored here
        })
    }
}
