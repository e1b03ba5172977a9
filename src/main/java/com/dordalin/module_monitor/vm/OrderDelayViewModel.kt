/*
 * Files an order complaint with attached pictures and loads the new process list. addComplaints
 * first uploads the pictures, then submits the complaint with the upload results as JSON. It then
 * signals add_complaints_success through postSuccessValue. Both actions run inside BaseViewModel's
 * launch.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.fragment.NewProcessBean
import com.dordalin.module_monitor.rep.OrderDelayRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_utils.util.GsonUtils

class OrderDelayViewModel:BaseViewModel() {

    companion object{
        const val add_complaints_success = 0
    }

    private val rep by lazy { OrderDelayRepository() }

    val recordBean = MutableLiveData<MessageRecordBean>()
    var newProcessList = MutableLiveData<ArrayList<NewProcessBean>>()

    fun addComplaints(complaintsText:String, orderId:String, groupType: String, picData:ArrayList<LocalMedia>){
        launch(loadingStr = "正在投诉...", block = {
            val imageJson = uploadImage(picData)
            rep.addComplaints(complaintsText,orderId,groupType, imageJson)
            postSuccessValue(add_complaints_success)
        }, isShowErrorToast = true)
    }

    /**
     * Uploads run one at a time in picData order, so the JSON order matches the pictures. If any
     * upload throws, the remaining uploads and the complaint itself are skipped.
     */
    private suspend fun uploadImage(picData:ArrayList<LocalMedia>):String{
        val list = arrayListOf<ServerFileBean>()
        picData.forEach {
            list.add(rep.uploadImage(it.availablePath))
        }
        return GsonUtils.toJson(list)
    }

    fun newProcessList(){
        launch(isShowLoading = false, block={
            newProcessList.value = rep.newProcessList()
        }, isShowErrorToast = true)
    }
}
