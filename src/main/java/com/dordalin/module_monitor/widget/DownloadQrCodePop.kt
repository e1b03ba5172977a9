/*
 * Bottom popup that shows the app version and offers to share a bundled QR-code image. Tapping
 * tvShare builds an ACTION_SEND intent that points at the drawable through an android.resource URI
 * and is limited to one app package. If that app resolves, a chooser is started from the hosting
 * activity; otherwise a toast is shown.
 */
package com.dordalin.module_monitor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_monitor.R
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

/**
 * 功能：首页app下载二维码显示界面
 */
@SuppressLint("ViewConstructor")
class DownloadQrCodePop(val mContext: Context) : BaseBottomPopView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.u_qr_code_bottom_pop_layout
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tvAppVersion)?.text = AppConstants.getAppVersionName()
        findViewById<TextView>(R.id.tvShare)?.apply {
            setOnClickListener {
                shareToWX()
            }
        }

    }

    // 通过微信分享app下载二维码图片
    private fun shareToWX() {
        val resId = R.drawable.icon_qr_code_download
        val uriString = "android.resource://" + mContext.packageName + "/" + resId
        LogUtils.e("uriString = $uriString")
        val uri = Uri.parse(uriString)
        val intent: Intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/jpeg"
            putExtra(Intent.EXTRA_STREAM, uri)
        }

        // setPackage limits resolution to that single app, so resolveActivity returns null when it
        // is not installed.
        intent.setPackage("com.tencent.mm")
        val resolve = intent.resolveActivity(mContext.packageManager)
        if (resolve != null) {
            // The chooser is started only when the context is a BaseActivity. Any other context
            // does nothing, with no toast.
            if (mContext is BaseActivity) {
                mContext.apply {
                    startActivity(
                        Intent.createChooser(
                            intent,
                            "星河之家app下载二维码"
                        )
                    )
                }
            }
        } else {
            "请先安装微信".toastTipMiddle()
        }
    }
}
