/*
 * Shows a web page in a fragment built on BaseAgentWebFragment, taking its URL, fixed title and
 * title-bar flag from the arguments that newInstance stores. initEvents wires the title bar, sends
 * WebView download requests to handleDownload and registers downloadReceiver for download-complete
 * broadcasts. handleDownload checks the version-dependent permissions, enqueues a DownloadManager
 * request and keeps its id in downloadId. The receiver compares each broadcast id with that field
 * and, on a match, handleDownloadComplete tries to open the file. onDestroy unregisters the
 * receiver that initEvents registered.
 */
package com.drarerix.lib_webview1.web

import android.Manifest
import android.app.DownloadManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.drarerix.lib_webview1.R
import com.drarerix.lib_webview1.base.BaseAgentWebFragment

class WebFragment : BaseAgentWebFragment() {

    companion object {
        private const val WEB_URL = "web_url"
        private const val WEB_TITLE = "web_title"
        private const val IS_SHOW_TITLE_BAR = "is_show_title_bar"
        /**
         * An empty webTitle lets setTitle fill the title from the page itself, and the title bar
         * is shown unless the caller passes false.
         */
        fun newInstance(webUrl: String, webTitle: String = "", isShowTitleBar: Boolean = true): WebFragment {
            val webFragment = WebFragment()
            val bundle = Bundle().apply {
                putString(WEB_URL, webUrl)
                putString(WEB_TITLE, webTitle)
                putBoolean(IS_SHOW_TITLE_BAR, isShowTitleBar)
            }
            webFragment.arguments = bundle
            return webFragment
        }
    }

    /**
     *  获取布局id
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_web
    }

    /**
     *  WebView 的父容器
     */
    override fun getAgentWebParent(): ViewGroup {
        return requireView().findViewById(R.id.rlContainer)
    }

    private val REQUEST_PERMISSIONS = 1001
    /**
     * Holds -1 until a download is enqueued and then only the latest id, so a second download
     * replaces it and completion of the earlier one no longer matches.
     */
    private var downloadId: Long = -1
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent gives a null id, which never equals the Long field, so nothing
            // happens.
            val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (id == downloadId) {
                handleDownloadComplete()
            }
        }
    }

    /*
     * 初始化标题栏、返回按钮、下载监听
     */
    override fun initEvents() {
        // The default true and the "!= false" test treat missing arguments as "show", so the bar
        // is hidden only when false was stored explicitly.
        view?.findViewById<RelativeLayout>(R.id.rlTitle)?.visibility = if (arguments?.getBoolean(
                IS_SHOW_TITLE_BAR,
                true
            ) != false
        ) View.VISIBLE else View.GONE
        // setTitle reads this field, so a non-empty value here blocks page titles from replacing
        // the text.
        webTitle = arguments?.getString(WEB_TITLE) ?: ""
        if (!TextUtils.isEmpty(webTitle)) view?.findViewById<TextView>(R.id.tvTitle)?.text = webTitle
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { activity?.finish() }
        view?.findViewById<ImageView>(R.id.ivGoBack)?.setOnClickListener {
            val webView = mAgentWeb?.webCreator?.webView
            // Steps back through WebView history and closes the activity only when there is no
            // history left, while ivBack always closes it.
            if (webView?.canGoBack() == true) webView.goBack() else activity?.finish()
        }

        // 注册下载监听
        mAgentWeb?.webCreator?.webView?.setDownloadListener { url, userAgent, contentDisposition, mimetype, _ ->
            handleDownload(url, userAgent, contentDisposition, mimetype)
        }
        // 注册广播接收器
        mContext?.registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    // 处理下载
    private fun handleDownload(url: String, userAgent: String, contentDisposition: String, mimetype: String) {
        // 检查权限
        if (!hasAllPermissionsGranted()) {
            // Returns without enqueuing and keeps no copy of the URL, so after permission is
            // granted the download starts only when the page triggers it again.
            checkPermissions()
            return
        }
        try {
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimetype)
            // DownloadManager fetches the file outside the WebView, so the WebView's cookies for
            // this URL are forwarded to keep the same session; none are added when getCookie
            // returns null.
            val cookies = CookieManager.getInstance().getCookie(url)
            if (cookies != null) request.addRequestHeader("cookie", cookies)
            request.addRequestHeader("User-Agent", userAgent)

            // 设置文件名
            val filename = android.webkit.URLUtil.guessFileName(url, contentDisposition, mimetype)
            // The name guessed from the URL, Content-Disposition and MIME type is used both as the
            // notification title and as the file name in the public Downloads folder.
            request.setTitle(filename)
            request.setDescription("正在下载文件...")
            request.allowScanningByMediaScanner()
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)

            // 设置完成 点击跳转下载管理页面
            val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
            // there and FLAG_UPDATE_CURRENT on older versions.
            val flags = if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            val pendingIntent = PendingIntent.getActivity(mContext, 0, intent, flags)

            try {
                // setPendingIntent is looked up by reflection; if the lookup or call throws, the
                // catch sets the notification to stay visible after completion instead.
                val method = DownloadManager.Request::class.java.getMethod("setPendingIntent", PendingIntent::class.java)
                method.invoke(request, pendingIntent)
            } catch (_: Exception) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            }

            // If mContext is null this cast throws, and the outer catch turns that into the
            // failure toast.
            val downloadManager = mContext?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadId = downloadManager.enqueue(request)
            Toast.makeText(mContext, "文件开始下载...", Toast.LENGTH_LONG).show()

        } catch (e: Exception) {
            Toast.makeText(mContext, "下载失败: ${e.message}", Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }

    // 下载完成
    private fun handleDownloadComplete() {
        val context = mContext ?: return
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Returns null when the download did not finish successfully, which leads to the failure
        // toast below.
        val uri = dm.getUriForDownloadedFile(downloadId)
        if (uri != null) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, dm.getMimeTypeForDownloadedFile(downloadId))
                // NEW_TASK is needed because the context may not be an activity, and the read
                // grant lets the viewer app open the content URI.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(context, "无法打开文件", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show()
        }

    }

    // 所需权限
    private val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From Android 13 notification permission is requested; older versions ask for
        // WRITE_EXTERNAL_STORAGE instead.
        arrayOf(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
    private fun checkPermissions() {
        if (!hasAllPermissionsGranted()) {
            // requireActivity throws if the fragment is not attached to an activity.
            ActivityCompat.requestPermissions(requireActivity(), requiredPermissions, REQUEST_PERMISSIONS)
        }
    }

    // 判断上下文对象是否具有权限
    private fun hasAllPermissionsGranted(): Boolean {
        return requiredPermissions.all {
            // With a null mContext the let yields null, which is not PERMISSION_GRANTED, so the
            // permission counts as missing.
            mContext?.let { context -> ContextCompat.checkSelfPermission(context, it) } == PackageManager.PERMISSION_GRANTED
        }
    }

    // 请求权限结果
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSIONS) {
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                Toast.makeText(mContext, "权限已授予，可正常下载文件", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(mContext, "部分权限未授予，可能影响文件下载功能", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // 销毁
    override fun onDestroyView() {
        // Destroys the web view before the base class tears down its view.
        mAgentWeb?.destroy()
        super.onDestroyView()
    }

    // 销毁
    override fun onDestroy() {
        // Matches the registerReceiver call in initEvents.
        mContext?.unregisterReceiver(downloadReceiver)
        super.onDestroy()
    }

    override fun getUrl(): String {
        // Falls back to an empty string when no URL argument was stored.
        val url = arguments?.getString(WEB_URL) ?: ""
        Log.d("web_url", url)
        return url
    }

    /**
     * Exposes the AgentWeb instance to callers; it may be null.
     */
    val agentWeb get() = mAgentWeb
    override fun setTitle(view: WebView, title: String) {
        // A fixed title from the arguments wins, and empty page titles are ignored so the current
        // text stays.
        if (!TextUtils.isEmpty(webTitle)) return
        if (!TextUtils.isEmpty(title)) this.view?.findViewById<TextView>(R.id.tvTitle)?.text = title
    }

    /**
     * Property initializers run at construction, so this is "" before initEvents assigns it.
     */
    private var webTitle: String = ""
}
