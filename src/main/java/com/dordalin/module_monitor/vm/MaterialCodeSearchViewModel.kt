/*
 * Runs a keyword material search within one project and page, and publishes the result page
 * through materialCodeList.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.MaterialCodeBean
import com.dordalin.module_monitor.rep.MaterialCodeSearchRepository
import com.drarerix.lib_base.base.BaseViewModel

class MaterialCodeSearchViewModel : BaseViewModel(){
    companion object{
        const val add_success = 0
    }

    private val rep : MaterialCodeSearchRepository by lazy { MaterialCodeSearchRepository() }


    // 物料信息
    val materialCodeList = MutableLiveData<ArrayList<MaterialCodeBean>>()


    fun materialCodeSearch(isMore: Boolean, projectId : String,pageNum : Int,keyWords: String){
        launch({
            // isMore is only passed on to the repository and is not read here.
            val array = rep.materialCodeSearch(isMore,projectId,pageNum,keyWords)
            // Each result replaces the previous value, empty or not, and this class keeps no
            // earlier pages.
            materialCodeList.value = array
        }, isLoading = true, showDialog = true)
    }

}
