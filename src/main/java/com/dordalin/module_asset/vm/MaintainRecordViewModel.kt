/*
 * Loads maintenance records through the repository and publishes them as LiveData. A paged search
 * by node type and keywords fills recordList, and posts QUERY_FAILED on error. A lookup by an old
 * id fills oldMaintainEditBean, or shows a toast when nothing matches.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_asset.bean.OverhaulEditBean
import com.dordalin.module_asset.rep.MaintainRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle

/**
 * 查询保养记录的vm
 */
class MaintainRecordViewModel:BaseViewModel() {

    private val rep:MaintainRecordRepository by lazy { MaintainRecordRepository() }

    val recordList = MutableLiveData<ArrayList<OverhaulEditBean>>()

    val oldMaintainEditBean = MutableLiveData<OverhaulEditBean>()


    /**
     * Each call replaces recordList with only the returned page. Results from earlier pages are
     * not appended.
     */
    fun queryMaintainRecord(nodeType:String,pageNum:Int, keyWords:String){
        launch(block = {
            val list = rep.queryMaintainRecord(nodeType, pageNum,keyWords)
            recordList.value = list
        }, error = {
            postErrorValue(QUERY_FAILED)
        })
    }



    fun queryMaintainRecord(oldId: String){
        launch(tipContent = true,
            block = {
                val list = rep.queryMaintainRecord(oldId)
                if (list.isNotEmpty()){
                    // Only the first match is kept. Any further records returned for the same id
                    // are ignored.
                    oldMaintainEditBean.value = list[0]
                }else{
                    "暂未查询到关联的单子".toastTipMiddle()
                }

            },error = {})
    }

    companion object{
        const val QUERY_FAILED = 1001
    }
}
