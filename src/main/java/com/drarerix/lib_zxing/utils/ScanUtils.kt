/*
 * Starts a camera scan from the given activity that accepts only QR codes. It shows a prompt, uses
 * camera 0, beeps on success and keeps no barcode image.
 */
package com.drarerix.lib_zxing.utils

import android.app.Activity

import com.drarerix.lib_zxing.android.IntentIntegrator

object ScanUtils {
    fun scan(act: Activity) {
        val integrator = IntentIntegrator(act)
        integrator.setDesiredBarcodeFormats("QR_CODE")
        integrator.setPrompt("扫描二维码")
        integrator.setCameraId(0) // 默认使用后置摄像头
        integrator.setBeepEnabled(true) // 扫描成功后发出声音
        integrator.setBarcodeImageEnabled(false)
        integrator.initiateScan()
    }
}
