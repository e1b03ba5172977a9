/*
 * Pairs a lazily built chat repository with a groupDetailsBean LiveData for observers of a chat's
 * details.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.GroupDetailsBean
import com.dordalin.module_monitor.rep.AloneChatRepository
import com.drarerix.lib_base.base.BaseViewModel

/**
 *    desc  单模块聊天详情
 */
class AloneChatDetailsViewModel : BaseViewModel() {
    /**
     * Built only on first access of rep.
     */
    private val rep by lazy {
        AloneChatRepository()
    }
    val groupDetailsBean = MutableLiveData<GroupDetailsBean>()

    companion object
}
