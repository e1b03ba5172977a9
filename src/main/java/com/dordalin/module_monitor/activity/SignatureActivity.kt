/*
 * Captures a handwritten signature for a performance or attendance confirmation and submits it.
 * jump passes an examine ID and an examine cycle as extras, and initEvents copies them into
 * fields. The confirm button turns the SignatureView drawing into a PNG file, asks the user to
 * confirm, then hands both values plus the file to the view model. When the view model reports
 * SIGNATURE_SUCCESS, onSuccess picks the message and bus event by which of the two values is
 * non-empty, and closes the screen once the user confirms.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.vm.SignatureViewModel
import com.dordalin.module_monitor.widget.SignatureView
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.ImageUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

import kotlin.jvm.JvmStatic

/**
 * 手写签名
 */
class SignatureActivity : BaseVmActivity<SignatureViewModel>() {

    /**
     * Either field may be empty; onSuccess tests examineID first, so examineID decides the message
     * when both are set.
     */
    private var examineID = ""
    private var examineCycle = ""

    companion object {

        private const val EXAMINE_ID = "examine_id"
        private const val EXAMINE_CYCLE = "examine_cycle"

        @JvmStatic
        fun jump(context: Context, examineID: String, examineCycle: String) {
            val intent = Intent(context, SignatureActivity::class.java)
            intent.putExtra(EXAMINE_ID, examineID)
            intent.putExtra(EXAMINE_CYCLE, examineCycle)
            context.startActivity(intent)
        }

    }

    override fun getLayoutResId(): Int = R.layout.activity_signature_view

    override fun initEvents() {
        // Missing extras become empty strings, so later code never sees null here.
        examineID = intent?.getStringExtra(EXAMINE_ID) ?: ""
        examineCycle = intent?.getStringExtra(EXAMINE_CYCLE) ?: ""
        setOnClickListener(R.id.tvClear, R.id.tvConfirm, R.id.ivBack)
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivBack -> finish()
            R.id.tvClear -> findViewById<SignatureView?>(R.id.signatureView)?.clear()
            R.id.tvConfirm -> {
                // A null bitmap, whether the view is missing or it returned nothing, stops here
                // with a toast.
                val bitmap = findViewById<SignatureView?>(R.id.signatureView)?.getBitmapFromView()
                if (bitmap == null) {
                    "未获取到签名".toastTipMiddle()
                    return
                }
                val file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG, true)
                // A null, missing or zero-length file counts as no signature and shows the same
                // toast as a null bitmap.
                if (file == null || !FileUtils.isFileExists(file) || FileUtils.getLength(file) <= 0L) {
                    "未获取到签名".toastTipMiddle()
                    return
                }
                // Submission happens only if the user confirms this dialog.
                CommonDialogUtils.showConfirmDialog(
                    this@SignatureActivity,
                    "提示",
                    "确认提交该签名？",
                    confirm = {
                        mViewModel.examineConfirm(examineID, examineCycle, file)
                    })
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Other success states are ignored.
        if (successState == SignatureViewModel.SIGNATURE_SUCCESS) {
            // If both values are empty, no dialog appears and the screen stays open.
            if (!StringUtils.isEmpty(examineID)) {
                // Back and outside taps don't dismiss it, and the refresh event and finish run
                // only from the confirm callback.
                CommonDialogUtils.showConfirmDialog(
                    this@SignatureActivity,
                    "提示",
                    "绩效确认成功",
                    cancelable = true,
                    dismissOnBackPressed = false,
                    dismissOnTouchOutside = false,
                    confirm = {
                        Bus.postEvent("refresh_examine_list", "")
                        finish()
                    })
            } else if (!StringUtils.isEmpty(examineCycle)) {
                // Same dialog settings, but it posts the attendance event instead of refreshing
                // the examine list.
                CommonDialogUtils.showConfirmDialog(
                    this@SignatureActivity,
                    "提示",
                    "考勤确认成功",
                    cancelable = true,
                    dismissOnBackPressed = false,
                    dismissOnTouchOutside = false,
                    confirm = {
                        Bus.postEvent("attendance_sign_success", "")
                        finish()
                    })
            }
        }
    }

    override fun viewModelClass(): Class<SignatureViewModel> = SignatureViewModel::class.java

}
