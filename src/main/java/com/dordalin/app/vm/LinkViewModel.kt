/*
 * Holds a lazily created LinkRepository and a zero success code; no operations are defined here.
 */
package com.dordalin.app.vm

import com.dordalin.app.rep.LinkRepository
import com.drarerix.lib_base.base.BaseViewModel

class LinkViewModel : BaseViewModel() {
    companion object {
        const val LOGIN_SUCCESS = 0 //登录成功标识
    }

    private val linkRep by lazy { LinkRepository() }
}
