/*
 * Backs a project daily-report fill screen. It loads responsible users, site info, the last draft
 * and report details, and it assembles, saves, submits or rejects a report through FillRepository.
 * Every operation runs its repository calls inside the base class launch block. Each one ends by
 * posting one of the companion codes or by setting fillRecordBean. The fill flow resolves income
 * subjects first, then copies project and user data, uploads attachments and sets the status; only
 * on submission does it serialize the bean into businessForm before sending it.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.bean.IncomeRecordBean
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.bean.MasterUserBean
import com.dordalin.module_monitor.bean.OutcomeRecordBean
import com.dordalin.module_monitor.bean.TaskBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.rep.FillRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils

class FillViewModel : BaseViewModel() {

    /**
     * Set by queryLastFillRecord and fillRecordDetails; fill never writes it.
     */
    val fillRecordBean = MutableLiveData<FillBean>()
    /**
     * Filled by getMasterUserList, which only appends, so repeated calls add each new result after
     * the earlier ones.
     */
    val masterUserList : ArrayList<MasterUserBean> = ArrayList()

    /**
     * Result codes passed to postSuccessValue, except no_draft_data, which queryLastFillRecord
     * passes to postErrorValue.
     */
    companion object {
        const val save_success = 0        // 保存成功
        const val commit_success = 1      // 提交成功
        const val reject_success = 2     // 驳回成功
        const val no_draft_data = 3        // 没有草稿数据
        const val get_pro_user_success = 4        // 获取当前使用该项目的人员
    }

    /**
     * Created on first use, then shared by every request of this view model.
     */
    private val rep : FillRepository by lazy { FillRepository() }

    /**
     *  获取负责人列表
     */
    fun getMasterUserList(proBean: ProBean){
        launch(isShowError = true, request = {
            val result = rep.masterUserList(proBean)
            if (result.isNotEmpty()){
                // An empty result adds nothing, but get_pro_user_success is still posted.
                masterUserList.addAll(result)
            }
            postSuccessValue(get_pro_user_success)
        }, isShowDialog = true)
    }

    /**
     *   保存、提交项目日报
     *   @param isSave 是否保存
     *   @param manHourList  工时录入
     *   @param outcomeList  成本录入
     *   @param incomeList   产值录入
     *   @param proBean  项目
     *   @param fillDate 发生日期
     *   @param saveID  保存的记录ID
     *   @param manHourFiles  工时上传文件
     *   @param outcomeFiles  成本上传文件
     *   @param incomeFiles   产值上传文件
     */
    fun fill(
        manHourList : ArrayList<ManHourRecordBean>,
        outcomeList : ArrayList<OutcomeRecordBean>,
        incomeList : ArrayList<IncomeRecordBean>,
        isSave: Boolean = true,
        proBean: ProBean,
        fillDate : String,
        saveID : String ="",
        taskId : String = "",
        procInsId : String="",
        manHourFiles: ArrayList<ServerFileBean>,
        outcomeFiles: ArrayList<ServerFileBean>,
        incomeFiles: ArrayList<ServerFileBean>,
    ){
        // The loading message follows isSave: saving shows the save text, otherwise the submit
        // text.
        launch(request = {
            val bean = FillBean()
            bean.id = saveID
            bean.taskId = taskId
            bean.procInsId = procInsId
            bean.proIncomWorkLists = manHourList
            //查询科目
            for (item in incomeList){
                // Only the first subject returned for the item's income type is used; an empty
                // result leaves that item's class fields untouched and the loop continues.
                val result = rep.accountSubjectList(item.incomeType)
                if (result.isNotEmpty()){
                    if (StringUtils.isEmpty(result[0].parentCode)||StringUtils.isEmpty(result[0].parentName)){
                        "产值大类没有配置，请联系监审配置".toastTipMiddle()
                        // Stops the whole request, so nothing is uploaded, saved or submitted and
                        // no code is posted, though items handled earlier in the loop keep the
                        // parent fields already written.
                        return@launch
                    }else{
                        item.parentCode = result[0].parentCode
                        item.parentName = result[0].parentName
                        // incomeClass and incomeClassName carry the parent code and name, not a
                        // separate class value of their own.
                        item.incomeClass = result[0].parentCode    // 实际上传parentCode
                        item.incomeClassName = result[0].parentName
                    }
                }
            }
            bean.proIncomeFillList = incomeList
            bean.proOutcomeFillLists = outcomeList
            bean.projectId = proBean.id
            bean.managerUserId = proBean.managerUserId    // 项目负责人（等同于项目经理）
            bean.projectCode = proBean.projectCode?:""
            bean.benefitDeptName = proBean.benefitDeptName
            bean.projectName = proBean.projectName
            bean.crmProTypeName = proBean.crmProTypeName
            bean.custId = proBean.custId?:""
            bean.custName = proBean.custName?:""
            bean.userName = UserInfoStore.nickName
            bean.userId  =   UserInfoStore.userID  //用户id
            bean.fillDate = fillDate +" 00:00:00"
            bean.crmProTypeName = proBean.crmProTypeName?:""
            when {
                // Each attachment list is uploaded only when non-empty, one after another; an
                // empty list leaves the matching files field as FillBean sets it.
                manHourFiles.isNotEmpty() -> {
                    //上传附件
                    val uploadFiles = rep.uploadFile(manHourFiles)
                    bean.workFiles = uploadFiles
                }
            }
            //成本上传附件
            if (outcomeFiles.isNotEmpty()){
                //上传附件
                val uploadFiles = rep.uploadFile(outcomeFiles)
                bean.outcomeFiles = uploadFiles
            }
            //上传文件
            if (incomeFiles.isNotEmpty()){
                val uploadFiles = rep.uploadFile(incomeFiles)
                bean.incomeFiles = uploadFiles
            }
            if (isSave){
                //草稿
                bean.status = 4
                bean.statusName = "草稿"
            }else{
                //审批中
                bean.status = 0
                bean.statusName = "审批中"
            }
            //设置业务信息
            if (!isSave){
                // Submission-only data: type labels are resolved before toJson so the serialized
                // form carries them, and businessForm is assigned after serialization so the JSON
                // does not contain itself.
                bean.flowableBusinessModel = "INS_6"
                for (item in incomeList){
                    item.incomeTypeName = MonitorChatConstants.getIncomeTypeLabel(item.incomeType)
                }
                for (item in outcomeList){
                    item.outcomeTypeName = MonitorChatConstants.getOutcomeTypeLabel(item.outcomeType)
                }
                val json = GsonUtils.toJson(bean)
                bean.businessForm = json
            }
            if (!isSave){
                //提交审批
                rep.commit(bean)
                postSuccessValue(commit_success)
            }else{
                //保存草稿
                val tip = rep.save(bean)
                // The text returned by save is posted together with save_success.
                postSuccessValue(save_success,tip)
            }
        }, isShowDialog = true,loadingMessage =  if (isSave) "正在保存..." else "正在提交...")
    }

    /**
     *  查询最后一条子公司日报
     */
    fun queryLastFillRecord(projectId : String ){
        // Loads the newest draft's details; when there is no draft, it posts no_draft_data as an
        // error and does not touch fillRecordBean.
        launch (isShowError = false, request={
            val result = rep.queryLastFillRecordDraft(projectId)
            if (result.isEmpty())postErrorValue(no_draft_data)
            else{
                // Only the first record returned is used, and its id drives a second request for
                // the full details.
                val details = rep.fillRecordDetails(result[0].id)
                fillRecordBean.value = details
            }

        },error = {}, isShowDialog = false)
    }


    /**
     *   驳回
     */
    fun rejectFlow(taskBean: TaskBean){
        // reject_success is posted only after rejectFlow returns without throwing.
        launch(isShowError = true, request = {
            rep.rejectFlow(taskBean)
            postSuccessValue(reject_success)
        }, isShowDialog = true)
    }

    /**
     *    子公司日报详情
     */
    fun fillRecordDetails(mainId : String){
        // Unlike queryLastFillRecord, this posts no code and only sets fillRecordBean.
        launch (isShowError = false, request={
            val result = rep.fillRecordDetails(mainId)
            fillRecordBean.value = result
        },error = {}, isShowDialog = false)
    }


    /**
     *   获取站点信息列表
     */
    fun stationInfoList(proBean: ProBean) {
        // The shared list is cleared before the request, so if stationInfoList throws, the list
        // stays empty instead of keeping earlier entries.
        launch(isShowError = false, request = {
            MonitorChatConstants.stationInfoList.clear()
            val result = rep.stationInfoList(proBean)
            MonitorChatConstants.stationInfoList.addAll(result)
        }, isShowDialog = false)
    }
}
