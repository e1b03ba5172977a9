// Stand-in for the update-check service's result callback.
package com.lantevan.pgyersdk.callback

import com.lantevan.pgyersdk.model.CheckSoftModel

interface CheckoutCallBack {
    fun onNewVersionExist(model: CheckSoftModel)
    fun onNonentityVersionExist(error: String)
    fun onFail(error: String)
}
