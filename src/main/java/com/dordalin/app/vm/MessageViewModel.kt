/*
 * Holds a lazily created MessageRepository and a zero success code; no operations are defined
 * here.
 */
package com.dordalin.app.vm

import com.dordalin.app.rep.MessageRepository
import com.drarerix.lib_base.base.BaseViewModel

class MessageViewModel : BaseViewModel() {
    companion object {
        const val LOGIN_SUCCESS = 0 //登录成功标识
    }

    private val messageRep by lazy { MessageRepository() }
}
