/*
 * Drives the create-group screen: each public method runs a repository call through
 * BaseViewModel.launch and publishes the result, either to one of three LiveData fields the screen
 * observes or, for dictionary data, to the shared MonitorChatConstants.proList. createGroup checks
 * its inputs in a fixed order and stops at the first failure with a centred toast. It then builds
 * a comma-joined member id string and asks for confirmation before the create request runs, with
 * the created record arriving through recordBean.
 */
package com.dordalin.module_monitor.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.rep.CreateGroupRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

/**
 * 创建群聊vm层
 *
 */
class CreateGroupViewModel : BaseViewModel() {

    companion object

    //数据存储类
    private val rep by lazy { CreateGroupRepository() }

    //群聊成员列表加载成功
    val memberList = MutableLiveData<ArrayList<MemberBean>>()

    //部门数据加载成功
    val deptList = MutableLiveData<ArrayList<DeptBean>>()

    //群聊创建成功
    val recordBean = MutableLiveData<MessageRecordBean>()

    /**
     * 获取所有的项目
     *
     */

    fun queryDict(dictType: String) {
        launch(isShowLoading = false, block = {
            rep.queryDict(dictType)
                .also {
                    // An empty result leaves the previously loaded shared project list in place
                    // instead of wiping it.
                    if (it.isNotEmpty()) {
                        // Clearing before addAll replaces the shared list rather than appending a
                        // second copy of the projects.
                        MonitorChatConstants.proList.clear()
                        MonitorChatConstants.proList.addAll(it)
                    }
                }
        }, isShowErrorToast = true)
    }


    /**
     * 获取群成员列表
     *
     */

    fun queryGroupMember() {
        // The loading indicator shows during the call, and memberList is only set when the request
        // succeeds; failures end in an error toast.
        launch(isShowLoading = true, block = {
            val list = rep.queryGroupMember()
            memberList.value = list
        }, isShowErrorToast = true)
    }


    /**
     * 获取部门列表
     *
     */

    fun deptList() {
        launch(isShowLoading = true, block = {
            val list = rep.deptList()
            deptList.value = list
        }, isShowErrorToast = true)
    }


    /**
     * 创建群聊
     *
     * @param context
     * @param groupType 群聊类型
     * @param chatName 群聊名称
     * @param groupUsers 群聊成员
     * @param chatOrgId 部门id
     * @param chatBlockId 区块id
     * @param chatProjectId 项目id
     */

    fun createGroup(
        context: Context,
        groupType: String,
        chatName: String,
        groupUsers: ArrayList<MemberBean>,
        chatBlockId: String,
        chatOrgId: String,
        chatProjectId: String
    ) {

        if (StringUtils.isEmpty(groupType)) {
            "请选择群聊类型".toastTipMiddle()
            return
        }

        if (StringUtils.isEmpty(chatName)) {
            "请输入群聊名称".toastTipMiddle()
            return
        }

        if (groupUsers.isEmpty()) {
            "请选择群聊成员".toastTipMiddle()
            return
        }

        // Together with the empty check above, this rejects exactly the case of a single selected
        // member.
        if (groupUsers.size < 2) {
            "群聊成员个数必须大于等于2".toastTipMiddle()
            return
        }

        // Type "0" needs a block id (and later a project id), type "1" needs a department id, and
        // any other type skips both checks.
        if (groupType == "0") {
            if (StringUtils.isEmpty(chatBlockId)) {
                "请关联区块".toastTipMiddle()
                return
            }
        } else if (groupType == "1") {
            if (StringUtils.isEmpty(chatOrgId)) {
                "请选择部门".toastTipMiddle()
                return
            }
        }

        val buffer = StringBuffer()

        // Each id is followed by a comma, so members A and B give "A,B,".
        for (index in groupUsers.indices) {
            buffer.append("${groupUsers[index].userId},")
        }

        //当前用户不在成员中时补上
        if (!buffer.split(",").contains(UserInfoStore.userID)) {
            buffer.append(UserInfoStore.userID)
        }

        // This check runs after the id string is built, but still returns before any dialog or
        // request.
        if (groupType == "0" && StringUtils.isEmpty(chatProjectId)) {
            "请关联项目".toastTipMiddle()
            return
        }


        // The create request only runs once the user confirms, and it sends the id string built
        // above.
        CommonDialogUtils.showConfirmDialog(context, title = "提示", subTitle = "确定要创建该群聊吗？", confirmListener = {
            launch(loadingMsg = "正在创建...", block = {
                val messageRecord = rep.createGroup(
                    chatName,
                    groupType,
                    chatOrgId,
                    buffer.toString(),
                    chatBlockId,
                    chatProjectId
                )
                recordBean.value = messageRecord
            }, isShowErrorToast = true)
        })

    }


}
