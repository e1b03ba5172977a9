/*
 * Shows a centered XPopup with the production-type layout, capped at 80% of the screen width and
 * opened through showDialog.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.listener.ZhuJiChooseOperationCallback
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.CenterPopupView

// 主机 选择生产类型 弹框
class ZhuJiProdTypeDialog(context: Context,private var callBack: ZhuJiChooseOperationCallback) :
    CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.main_zhu_ji_prod_type_dialog_layout
    }

    override fun getMaxWidth(): Int {
        // A screen width of 1080 gives a maximum popup width of 864.
        return (ScreenUtils.getAppScreenWidth() * 0.8).toInt()
    }

    override fun onCreate() {
    }

    /**
     * Wraps this instance in a new XPopup.Builder on each call and shows it.
     */
    fun showDialog() {
        // 类型选择弹框
        XPopup.Builder(context)
            .asCustom(this)
            .show()
    }
}
