/*
 * Fetches the current user's own vehicle requests one page at a time and publishes each page
 * through the bean LiveData.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_asset.bean.CarApprovalListBean
import com.dordalin.module_asset.rep.MyCarRequestRepository
import com.dordalin.module_library.base.BaseProcessListBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

/**
 * 我的用车申请
 */
class MyCarRequestViewModel: BaseViewModel(){

    private val rep:MyCarRequestRepository by lazy { MyCarRequestRepository() }

    val bean = MutableLiveData<BaseProcessListBean<CarApprovalListBean>>()


    fun queryOwnList(pageNum: Int){
        launch(block = {
            val listBean = rep.ownList(pageNum)
            if (listBean.isCodeSuccess()){
                this@MyCarRequestViewModel.bean.value = listBean
            }else{
                postErrorValue(QUERY_FAILED)
            }

        }, error = {
            postErrorValue(QUERY_FAILED,it.errorMsg)
        })
    }




    companion object{
        const val QUERY_FAILED = 1
    }
}
