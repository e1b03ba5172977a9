/*
 * Bottom popup that inflates the stop-depreciation layout and caps its height at 80% of the app
 * screen height.
 */
package com.dordalin.module_asset.widget

import android.content.Context
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.PartAdapter
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class StopDepreciationPop(context: Context, assetBean: AssetBean):
    BaseBottomPopView(context) {
    private var mAdapter:PartAdapter?=null
    override fun onCreate() {
    }

    override fun getImplLayoutId(): Int {
        return R.layout.main_stop_depreciation_layout
    }

    /**
     * For example, a screen height of 2000 pixels gives a maximum of 1600.
     */
    override fun getMaxHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.8).toInt()
    }
}
