/*
 * Shows a rounded image for each ServerFileBean, loaded from its url with an Authorization Bearer
 * header, and registers ivRTUImage as a child-click view so taps on it reach the adapter's
 * child-click listener.
 */
package com.dordalin.module_monitor.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_base.manager.ActivityManager

class RTUImageAdapter(data: MutableList<ServerFileBean>) :
    BaseQuickAdapter<ServerFileBean, BaseViewHolder>(R.layout.u_item_rtu_image, data) {

    /**
     * The token is read once when the adapter is created, so every image this adapter loads uses
     * that value.
     */
    private var token: String? = UserInfoStore.token

    init {
        addChildClickViewIds(R.id.ivRTUImage)
    }

    override fun convert(holder: BaseViewHolder, item: ServerFileBean) {
        GlideManager.loadRoundWithHeader(ActivityManager.getInstance().getTopActivity() as Context,item.url,3,holder.getView(R.id.ivRTUImage),"Authorization","Bearer $token")
    }
}
