/*
 * View model for the overhaul edit screen, where each method runs repository work through
 * BaseViewModel's launch and reports back either by setting maintainEditBean or by posting one of
 * the companion codes. loadBaseForAdd fills maintainEditBean for a new record. getCheckPersonList
 * refills the shared checkPersonList and may post GET_CHECK_PERSON_LIST_SUCCESS. addOrMaintain
 * submits the edit with its media and part lists, then posts ADD_MAINTAIN_SUCCESS. Observers tell
 * the posted results apart only by those codes.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.OverhaulEditBean
import com.dordalin.module_asset.bean.PartBean
import com.dordalin.module_asset.rep.AssetOverhaulEditRepository
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.bean.UserBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle

class AssetOverhaulEditViewModel : BaseViewModel() {

    private val rep by lazy {
        AssetOverhaulEditRepository()
    }

    val maintainEditBean = MutableLiveData<OverhaulEditBean>()

    /**
     * Runs with the loading indicator shown but with isShowError false, unlike the other two
     * methods here.
     */
    fun loadBaseForAdd(assetsId: String) {
        launch(isShowLoading = true, block = {

            maintainEditBean.value = rep.loadBaseForAdd(assetsId)

        }, isShowError = false)
    }

    /**
     * The same list object is cleared and refilled in place, so any holder of this reference sees
     * new results; an empty fetch leaves the earlier contents untouched.
     */
    var checkPersonList = arrayListOf<UserBean>()

    /**
     * Passing isShowPop as false refreshes the list silently, without posting a success code.
     */
    fun getCheckPersonList(isShowPop: Boolean = true) {
        launch(isShowLoading = true, block = {

            val userList = rep.userList()
            if (userList.isNotEmpty()) {
                // Clearing before addAll keeps entries from an earlier fetch from being
                // duplicated.
                checkPersonList.clear()
                checkPersonList.addAll(userList)
                if (isShowPop) {
                    postSuccessValue(GET_CHECK_PERSON_LIST_SUCCESS)
                }
            } else {
                "获取审核人列表失败".toastTipMiddle()
            }

        }, isShowError = true)
    }

    fun addOrMaintain(
        overhaulEditBean: OverhaulEditBean,
        abnormalPicList: ArrayList<ServerFileBean>,
        abnormalVideoList: ArrayList<ServerFileBean>,
        errorPicList: ArrayList<ServerFileBean>,
        errorVideoList: ArrayList<ServerFileBean>,
        oldPartList: MutableList<PartBean>,
        newPartList: MutableList<PartBean>
    ) {
        // ADD_MAINTAIN_SUCCESS is posted only after addMaintain returns, so if addMaintain throws,
        // no success code is posted.
        launch("正在上报...", block = {

            abnormalPicList.forEach { }
            abnormalVideoList.forEach { }
            errorPicList.forEach { }
            errorVideoList.forEach { }

            rep.addMaintain(
                overhaulEditBean,
                abnormalPicList,
                abnormalVideoList,
                errorPicList,
                errorVideoList,
                oldPartList,
                newPartList
            )

            postSuccessValue(ADD_MAINTAIN_SUCCESS)
        }, isShowError = true)

    }

    companion object {
        /**
         * The two codes differ, so one observer of posted values can tell a finished submit from a
         * loaded reviewer list.
         */
        const val ADD_MAINTAIN_SUCCESS = 1
        const val GET_CHECK_PERSON_LIST_SUCCESS = 2
    }
}
