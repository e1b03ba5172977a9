/*
 * A dialog fragment that offers one update and drives its download. newInstance copies the
 * CheckSoftModel fields into arguments, and initEvents reads them back, fills the view and wires
 * the buttons. Confirm either closes the dialog and hands the URL to DownloadService, or asks
 * PgyUpdateViewModel to download in place. observe reacts to the view model's LiveData: progress
 * rewrites the confirm button as a percentage, a non-empty APK path starts installation, and the
 * dismiss flag or a download failure closes the dialog.
 */
package com.drarerix.pgy.update

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lantevan.pgyersdk.model.CheckSoftModel
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseVMDialogFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.AppUtils
import com.drarerix.lib_utils.util.ServiceUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.pgy.DownloadService
import com.drarerix.pgy.R
import java.text.MessageFormat

class PgyUpdateDialog :
    BaseVMDialogFragment<PgyUpdateViewModel>() {

    /*升级*/
    private var isBackgroundDownload: Boolean = false
    /**
     * Filled from arguments in initEvents. These defaults remain when a key or the whole bundle is
     * missing.
     */
    private var isNeedForceUpdate: Boolean = false
    private var buildVersion: String = ""
    private var buildUpdateDescription: String = ""
    private var downloadURL: String = ""

    override fun initEvents() {
        // The keys must match those written in newInstance. A null arguments bundle yields false
        // or an empty string.
        isNeedForceUpdate = arguments?.getBoolean("isNeedForceUpdate", false) ?: false
        buildVersion = arguments?.getString("buildVersion") ?: ""
        buildUpdateDescription = arguments?.getString("buildUpdateDescription") ?: ""
        downloadURL = arguments?.getString("downloadURL") ?: ""
        isBackgroundDownload = arguments?.getBoolean("isBackgroundDownload", false) ?: false

        // The else branch restores cancel and divider explicitly, so the layout always matches the
        // current flag.
        if (isNeedForceUpdate) {//强制更新就不显示取消按钮
            view!!.findViewById<AppCompatTextView?>(R.id.tvCancel)?.visibility = View.GONE
            view!!.findViewById<View?>(R.id.vDivider)?.visibility = View.GONE
        } else {
            view!!.findViewById<AppCompatTextView?>(R.id.tvCancel)?.visibility = View.VISIBLE
            view!!.findViewById<View?>(R.id.vDivider)?.visibility = View.VISIBLE
        }
        view!!.findViewById<AppCompatTextView?>(R.id.tvVersionName)?.text = buildVersion
        // Lets a long update description scroll inside its text view.
        view!!.findViewById<AppCompatTextView?>(R.id.tvUpdateInfo)?.movementMethod = ScrollingMovementMethod.getInstance()
        view!!.findViewById<AppCompatTextView?>(R.id.tvUpdateInfo)?.text =
            buildUpdateDescription

        // The tip appears only in background mode.
        if (isBackgroundDownload) {
            view!!.findViewById<AppCompatTextView?>(R.id.tvTip)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<AppCompatTextView?>(R.id.tvTip)?.visibility = View.GONE
        }

        // Re-enabled here because a confirm click disables it.
        view!!.findViewById<AppCompatTextView?>(R.id.tvConfirm)?.isEnabled = true
        view!!.findViewById<AppCompatTextView?>(R.id.tvCancel)?.setOnClickListener {
            dismiss()
        }
        view!!.findViewById<AppCompatTextView?>(R.id.tvConfirm)?.setOnClickListener {
            // Disabling confirm and hiding cancel blocks a second download start and cancelling
            // mid-download. The label reads "0%" until the first progress value arrives.
            view!!.findViewById<AppCompatTextView?>(R.id.tvConfirm)?.isEnabled = false
            view!!.findViewById<AppCompatTextView?>(R.id.tvCancel)?.visibility = View.GONE
            view!!.findViewById<AppCompatTextView?>(R.id.tvConfirm)?.text =
                MessageFormat.format(
                    "{0}%",
                    "0"
                )
            // In background mode the dialog closes at once. The service does the download, and no
            // progress returns to this dialog.
            if (isBackgroundDownload) {
                dismiss()
                val isServiceRunning = ServiceUtils.isServiceRunning(
                    DownloadService::class.java
                )
                // If the service is already running, no new intent is sent, so this URL does not
                // reach it.
                if (!isServiceRunning) {
                    val intent = Intent(BaseApplication.getThisApplication(), DownloadService::class.java)
                    intent.putExtra(DownloadService.DOWNLOAD_URL, downloadURL)
                    BaseApplication.getThisApplication().startService(intent)
                }
            } else {
                // In foreground mode, progress, the APK path and errors arrive through the
                // observers in observe.
                startDownload()
            }
        }
    }

    private fun startDownload() {
        // An empty URL shows a toast and closes the dialog instead of starting a download.
        if (!StringUtils.isEmpty(downloadURL)) {
            mViewModel.downloadAPK(downloadURL)
        } else {
            "下载地址有误，下载失败".toastFailedMiddle()
            dismiss()
        }
    }

    companion object {
        /**
         * The bundle keys written here are the ones initEvents reads; renaming one side breaks the
         * other.
         */
        fun newInstance(checkSoftModel: CheckSoftModel, isBackgroundDownload: Boolean): PgyUpdateDialog {
            val fragment = PgyUpdateDialog()
            val bundle = Bundle()
            bundle.putBoolean("isNeedForceUpdate", checkSoftModel.isNeedForceUpdate)
            bundle.putString("buildVersion", checkSoftModel.buildVersion)
            bundle.putString("buildUpdateDescription", checkSoftModel.buildUpdateDescription)
            bundle.putString("downloadURL", checkSoftModel.downloadURL)
            bundle.putBoolean("isBackgroundDownload", isBackgroundDownload)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each observer uses this fragment as its lifecycle owner.
     */
    override fun observe() {
        mViewModel.isDismissDownloadDialog.observe(this) {
            if (it) dismiss()
        }
        // An empty path is ignored, so installation starts only for a real file path.
        mViewModel.apkPath.observe(this) { path ->
            if (!StringUtils.isEmpty(path)) {
                AppUtils.installApp(path)
            }
        }
        // For example, a progress of 42 sets the confirm label to "42%".
        mViewModel.downloadProgress.observe(this) { progress ->
            view!!.findViewById<AppCompatTextView?>(R.id.tvConfirm)?.text =
                MessageFormat.format(
                    "{0}%",
                    "$progress"
                )
        }
        // Only state DOWNLOAD_FAILED shows its message and closes the dialog. Other states are not handled
        // here.
        mViewModel.errorResultTip.observe(this) { t ->
            if (t.state == PgyUpdateViewModel.DOWNLOAD_FAILED) {
                t.tipMessage.toastFailedMiddle()
                dismiss()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.pgy_update_dialog
    }

    override fun viewModelClass(): Class<PgyUpdateViewModel> {
        return PgyUpdateViewModel::class.java
    }
}
