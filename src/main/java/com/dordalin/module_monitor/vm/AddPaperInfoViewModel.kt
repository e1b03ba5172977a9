/*
 * Backs a daily-report screen. Each public method runs AddPaperInfoRepository calls inside
 * BaseViewModel's launch block. Reads publish their result to a MutableLiveData field. The
 * operate, delete and submit actions instead call postSuccessValue with a companion code.
 * getPaperInfo and findMyDailyPaper both write paperInfoBean, so the screen reads one field
 * whichever way the report was loaded.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.CanFillPaperBean
import com.dordalin.module_monitor.bean.DetailInfoBean
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.bean.MasterUserBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.bean.PaperRecordBean
import com.dordalin.module_monitor.rep.AddPaperInfoRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

class AddPaperInfoViewModel : BaseViewModel() {
    private val rep: AddPaperInfoRepository by lazy {
        AddPaperInfoRepository()
    }
    fun getPaperInfo(id: String) {
        launch("正在获取数据...", tryBlock = {
            paperInfoBean.value = rep.getPaperInfo(id)
        }, showToast = true)
    }

    //判断可不可以填写日报，如果可以直接返回日报信息
    val canFillPaperBean = MutableLiveData<CanFillPaperBean>()
    val masterUserList = arrayListOf<MasterUserBean>()
    /**
     * Makes two repository calls in sequence. If isCanFillDailyPaper returns canFill false, only
     * canFillPaperBean changes and paperInfoBean is left as it was. If canFill is true, the report
     * is fetched and published to paperInfoBean. Observers therefore need to watch both fields.
     */
    fun findMyDailyPaper(workDay: String) {
        launch("正在获取数据...", tryBlock = {
            val bean = rep.isCanFillDailyPaper(workDay)
            if (!bean.canFill) {
                //不可以填写
                canFillPaperBean.value = bean
            } else {
                //可以填写
                paperInfoBean.value = rep.findMyDailyPaper(workDay)
            }
        }, showToast = true)
    }

    val localFilePath = MutableLiveData<String>()

    fun downloadFile(bean: ServerFileBean) {
        launch("正在下载...", tryBlock = {
            val filePath = rep.downloadFile(bean)
            if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0) {
                localFilePath.value = filePath
            } else {
                "下载失败".toastFailedMiddle()
            }
        }, catchBlock = {}, showToast = true)
    }

    //对详情执行用户操作
    fun paperDetailOperate(bean: DetailInfoBean, userOperation: String) {
        // userOperation is passed to the repository and also sent with OPERATE_SUCCESS, so the
        // observer can tell which action completed.
        launch(showLoading = true, tryBlock = {
            rep.paperDetailOperate(bean, userOperation)
            postSuccessValue(OPERATE_SUCCESS, userOperation)
        }, showToast = true)
    }

    fun deleteDetail(bean: DetailInfoBean) {
        launch(showLoading = true, tryBlock = {
            rep.deleteDetail(bean)
            postSuccessValue(DELETE_SUCCESS)
        }, showToast = true)
    }

    fun addPaper(paperInfoBean: PaperInfoBean, bean: DetailInfoBean) {
        launch(showLoading = true, tryBlock = {
            rep.addPaper(paperInfoBean,bean)
        }, showToast = true)
    }

    fun paperInfoSubmit(bean: PaperInfoBean) {
        launch(showLoading = true, tryBlock = {
            rep.paperInfoSubmit(bean)
            postSuccessValue(SUBMIT_SUCCESS)
        }, showToast = true)
    }

    //获取当前详情下所有意见批复记录
    val paperRecordList = MutableLiveData<ArrayList<PaperRecordBean>>()
    /**
     * paperRecordTotal writes this same LiveData. Whichever of the two calls assigns last sets the
     * list that is shown.
     */
    fun paperRecordAllList(bean: PaperInfoBean, detailInfoBean: DetailInfoBean) {
        launch(showLoading = true, tryBlock = {
            paperRecordList.value = rep.paperRecordAllList(bean, detailInfoBean)
        }, showToast = true)
    }

    //获取当前日报下所有意见批复记录
    fun paperRecordTotal(bean: PaperInfoBean) {
        launch(showLoading = true, tryBlock = {
            paperRecordList.value = rep.paperRecordAllList(bean)
        }, showToast = true)
    }

    //获取当前日报下所有工时信息
    val manHourRecordList = MutableLiveData<ArrayList<ManHourRecordBean>>()

    val paperInfoBean = MutableLiveData<PaperInfoBean>()

    /**
     * These are the codes given to postSuccessValue so observers can tell which write finished.
     */
    companion object {
        const val OPERATE_SUCCESS = 1
        const val DELETE_SUCCESS = 2
        const val SUBMIT_SUCCESS = 3
        const val COMMENT_SUCCESS = 4
    }
}
