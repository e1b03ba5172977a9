/*
 * Downloads server files, loads one check bill's details, caches the checker list and uploads
 * files not yet on the server. Each action runs its repository call inside the base class's
 * launch. Results land in downloadFilePath, checkBillBean and resultFile for observers, while the
 * checker list is a plain field read directly.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.rep.CheckInfoRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils

class CheckInfoViewModel: BaseViewModel() {

    internal val rep by lazy { CheckInfoRepository() }

    /**
     * 下载文件路径
     */
    val downloadFilePath = MutableLiveData<String>()

    /**
     * 点检信息
     */
    val checkBillBean = MutableLiveData<CheckBillBean>()

    /**
     * Receives a JSON array of every file passed to uploadFile, both newly uploaded and already
     * stored.
     */
    var resultFile: MutableLiveData<String> = MutableLiveData()

    /**
     * 点检员列表
     */
    var checkerList: ArrayList<UserBean> = ArrayList()


    /**
     * 下载文件（如图片，视频，音频）
     */
    fun downloadFile(bean: ServerFileBean) = launch("正在下载文件", block = {
        val path = rep.downloadFile(bean)
        downloadFilePath.value = path
    }, showError = true)

    /**
     * 获取点检详情
     */
    fun checkBillDetails(assetID:String) = launch(loading = true , block = {
        val bean = rep.checkBillDetails(assetID)
        checkBillBean.value = bean
    }, showError = true)

    /**
     * 获取点检员列表
     */
    fun checkerList() = launch(loading = false, block = {
        val userList = rep.checkerList()
        if (userList.isNotEmpty()) {
            // The list is replaced only when the server returns users, so an empty reply keeps the
            // old list; callers must read it after the call completes.
            checkerList.clear()
            checkerList.addAll(userList)
        }
    }, showError = true)

    /**
     * 上传尚未上传的文件，并将全部文件格式化为Json字符串
     */
    fun uploadFile(fileList: ArrayList<ServerFileBean>) = launch(loading = true, block = {
        val list = ArrayList<ServerFileBean>()

        fileList.forEach {
            // An empty ossId marks a file to upload; output order follows fileList, e.g. [local,
            // stored] gives [uploadResult, stored].
            if (StringUtils.isEmpty(it.ossId)){
                //如果ossId是空时，说明之前没有上传到服务器，则进行上传

                val resultBean = rep.uploadFile(it)
                list.add(resultBean)

            }else{
                //如果ossId是非空时，说明之前已上传到服务器，既有ossId,格式化为JsonArrayString

                list.add(it)
            }
        }

        resultFile.value = GsonUtils.toJson(list)

    }, showError = true)

    companion object {

        /**
         * 资产调拨
         */
        const val ASSET_TRANSFER_SUCCESS = 1
    }
}
