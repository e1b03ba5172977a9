/*
 * Shows a web page in an AgentWeb-based screen, taking the URL, an optional title and a "from new
 * process" flag from the launching Intent. The overrides give the base class the layout, the
 * container, the start URL and the WebView clients. initEvents then sets up mAgentWeb with the
 * toolbar buttons, a JavaScript bridge, a download listener and a completion receiver. Downloads
 * go through DownloadManager, and the enqueued id is kept in downloadId so the receiver opens only
 * that file. Image picks from the web page store a callback and a camera Uri, and onActivityResult
 * turns them into one Uri or null.
 */
package com.dordalin.module_library.activity

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.R
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.utils.JumpUtils
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ClipboardUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_webview1.agentweb.AgentWeb
import com.drarerix.lib_webview1.agentweb.WebChromeClient
import com.drarerix.lib_webview1.agentweb.WebViewClient
import com.drarerix.lib_webview1.base.BaseAgentWebActivity

import java.io.File

class WebActivity1 : BaseAgentWebActivity() {

    /**
     * These are the Intent extra keys that jump writes. initEvents reads the title with a literal
     * that equals WEB_TITLE, so both must change together.
     */
    companion object {
        private const val WEB_URL: String = "web_url"
        private const val WEB_TITLE: String = "web_title"
        private const val IS_FROM_NEW_PROCESS: String = "is_from_new_process"

        /**
         * A blank webTitle is allowed: setTitle then shows the page's own title instead.
         */
        @JvmStatic
        fun jump(context: Context, webUrl: String, webTitle: String, isFromNewProcess: Boolean = false) {
            val intent = Intent(context, WebActivity1::class.java)
            intent.putExtra(WEB_URL, webUrl)
            intent.putExtra(WEB_TITLE, webTitle)
            intent.putExtra(IS_FROM_NEW_PROCESS, isFromNewProcess)
            context.startActivity(intent)
        }

        /**
         * Sets only the URL, so initEvents falls back to an empty title and false for the flag.
         */
        @JvmStatic
        fun jump(context: Context, webUrl: String) {
            val intent = Intent(context, WebActivity1::class.java)
            intent.putExtra(WEB_URL, webUrl)
            context.startActivity(intent)
        }
    }

    /**
     * An empty webTitle means the page title wins in setTitle. webUrl is filled by getUrl, and
     * isFromNewProcess is read by AndroidInterface through a cast.
     */
    private var webTitle: String = ""
    private var webUrl: String = ""
    private var isFromNewProcess: Boolean = false

    override fun getLayoutResId(): Int {
        return com.drarerix.lib_webview1.R.layout.activity_web
    }

    override fun getAgentWebParent(): ViewGroup? {
        return findViewById<RelativeLayout>(R.id.rlContainer)
    }

    override fun initEvents() {

        // A missing extra gives "" here, which makes setTitle use the document title.
        webTitle = intent?.getStringExtra("web_title") ?: ""
        isFromNewProcess = getIntent()?.getBooleanExtra(IS_FROM_NEW_PROCESS, false) ?: false

        mAgentWeb?.agentWebSettings?.webSettings?.apply {
            allowContentAccess = true
        }

        // Only debug builds show a button that copies webUrl, the URL returned by getUrl.
        if (AppConstants.isDebug()) {
            val tvCopyUrl: TextView? = findViewById(R.id.tvCopyUrl)
            tvCopyUrl?.visibility = View.VISIBLE
            tvCopyUrl?.setOnClickListener {
                ClipboardUtils.copyText(webUrl)
                "复制成功".toastSuccessMiddle()
            }
        } else {
            val tvCopyUrl: TextView? = findViewById(R.id.tvCopyUrl)
            tvCopyUrl?.visibility = View.GONE
        }

        // This debug-only button clears the HTTP cache including disk files, back history, form
        // data, all Web Storage data and AgentWeb's own cache.
        if (AppConstants.isDebug()) {
            val tvClearCache: TextView? = findViewById(R.id.tvClearCache)
            tvClearCache?.visibility = View.VISIBLE
            tvClearCache?.setOnClickListener {
                mAgentWeb?.webCreator?.webView?.clearCache(true);
                mAgentWeb?.webCreator?.webView?.clearHistory();
                mAgentWeb?.webCreator?.webView?.clearFormData();
                WebStorage.getInstance().deleteAllData();
                mAgentWeb?.clearWebCache();
                "清除成功".toastSuccessMiddle()
            }
        } else {
            val tvClearCache: TextView? = findViewById(R.id.tvClearCache)
            tvClearCache?.visibility = View.GONE
        }

        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack?.setOnClickListener {
            finish()
        }

        // Steps back through the WebView history first and closes the screen only when there is
        // none. ivBack, by contrast, always closes.
        val ivGoBack = findViewById<ImageView>(R.id.ivGoBack)
        ivGoBack?.setOnClickListener {
            val webView = mAgentWeb?.webCreator?.webView
            if (webView?.canGoBack() == true) {
                webView.goBack()
            } else {
                finish()
            }
        }

        val url = intent?.getStringExtra(WEB_URL) ?: ""
        // This is a plain, case-sensitive suffix test: "a.png" hides the close button, but "a.PNG"
        // or "a.png?x=1" do not.
        if (url.endsWith("mp4") || url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
            findViewById<ImageView>(R.id.ivBack)?.visibility = View.GONE
        }

        mAgentWeb?.let {
            // Exposes the bridge to page scripts as window.android_js_interface. Passing this
            // activity is what lets the bridge read isFromNewProcess and finish the screen.
            it.jsInterfaceHolder.addJavaObject("android_js_interface", AndroidInterface(it, this))
        }

        mAgentWeb?.webCreator?.webView?.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            LogUtils.e("------download url $url------------------")
            // Only http and https URLs are handed on, the schemes DownloadManager accepts. Others,
            // such as blob: or data:, are ignored.
            if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) return@setDownloadListener
            val request = DownloadManager.Request(Uri.parse(url))

            request.setMimeType(mimetype) // 设置 MIME type

            // Forwards the WebView's cookies for this URL and its user agent, so the server sees
            // the same session as the page.
            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url))

            request.addRequestHeader("User-Agent", userAgent)


            request.setDescription("正在下载文件...")

            // guessFileName picks a name from Content-Disposition, the URL path or the MIME type.
            // The same name is used for the notification title and for the file in Downloads.
            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))

            request.allowScanningByMediaScanner()

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimetype)
            )
            val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            // Only the latest id is kept. The receiver compares against it, so each completion
            // opens at most the most recently enqueued download.
            downloadId = downloadManager.enqueue(request)

            Toast.makeText(this, "文件开始下载...", Toast.LENGTH_SHORT).show()
        }

        //注册下载完成的广播
        registerReceiver(
            downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )

    }

    /**
     * Besides returning the start URL, this stores it in webUrl for the debug copy button. A
     * missing extra yields "".
     */
    override fun getUrl(): String {
        webUrl = intent?.getStringExtra(WEB_URL) ?: ""
        return webUrl
    }

    /**
     * Receives the page's document title. A non-empty webTitle from the Intent replaces it in the
     * toolbar.
     */
    override fun setTitle(view: WebView?, title: String?) {
        super.setTitle(view, title)
        if (StringUtils.isEmpty(webTitle)) {
            findViewById<TextView>(R.id.tvTitle)?.text = title ?: ""
        } else {
            findViewById<TextView>(R.id.tvTitle)?.text = webTitle
        }
    }

    override fun getWebView(): WebView? {
        return super.getWebView()
    }

    /**
     * An anonymous client with no overrides, so page navigation follows the library's
     * WebViewClient.
     */
    protected var mWebViewClient: WebViewClient = object : WebViewClient() {}

    override fun getWebViewClient(): WebViewClient? {
        return mWebViewClient
    }

    override fun getWebChromeClient(): WebChromeClient? {
        return mWebChromeClient
    }

    /**
     * Answers image pick requests from the web page with a gallery-or-camera chooser, and logs
     * console, progress and prompt events.
     */
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {

        // fileChooserParams is not consulted, so every request gets the same image chooser.
        // Returning true commits to calling filePathCallback, which handleFileChooserResult does.
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // 保存回调变量，以便在onActivityResult中使用
            this@WebActivity1.filePathCallback = filePathCallback

            // 创建相机拍照Intent
            val photoFile = createImageFile()
            // The authority must match a FileProvider declared as packageName + ".fileprovider".
            // The camera writes the full image to this Uri rather than returning it in the result
            // Intent.
            this@WebActivity1.photoUri =
                FileProvider.getUriForFile(
                    this@WebActivity1,
                    packageName + ".fileprovider",
                    photoFile
                )

            val takePictureIntent = Intent("android.media.action.IMAGE_CAPTURE")
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this@WebActivity1.photoUri)

            // 创建相册选择Intent
            val intentGallery = Intent(Intent.ACTION_GET_CONTENT)
            intentGallery.type = "image/*"
            intentGallery.addCategory(Intent.CATEGORY_OPENABLE)

            // 创建选择器
            val chooserIntent = Intent(Intent.ACTION_CHOOSER)
            // The gallery picker is the main target, and the camera is added through
            // EXTRA_INITIAL_INTENTS, so both appear in one system chooser.
            chooserIntent.putExtra(Intent.EXTRA_INTENT, intentGallery)
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                arrayOf<Intent>(takePictureIntent)
            )

            // 启动Activity
            startActivityForResult(chooserIntent, fileChooserRequestCode)

            return true
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            consoleMessage?.messageLevel()
            LogUtils.e("-onConsoleMessage1()  consoleMessage=${consoleMessage?.message()}")
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
            super.onConsoleMessage(message, lineNumber, sourceID)
            LogUtils.e("onConsoleMessage2()   message=$message   lineNumber=$lineNumber    sourceID=$sourceID")
        }


        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogUtils.e("onProgressChanged()   newProgress=$newProgress")
        }

        // Only logs the prompt and leaves the handling to the library's WebChromeClient.
        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            LogUtils.e("onJsPrompt() url=$url message=$message defaultValue=$defaultValue result=$result  ")
            return super.onJsPrompt(view, url, message, defaultValue, result)
        }
    }

    // 用于文件选择的变量
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var photoUri: Uri? = null
    /**
     * The request code that handleFileChooserResult matches to recognise a chooser result.
     */
    private val fileChooserRequestCode = 1001
    /**
     * -1 before any download has been enqueued.
     */
    private var downloadId: Long = -1

    /**
     * createTempFile makes an empty, uniquely named file such as photo_<random>.jpg in the
     * app-specific Pictures directory, before the camera has run.
     */
    private fun createImageFile(): File {
        val imageFileName = "photo_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }

    // 处理文件选择结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleFileChooserResult(requestCode, resultCode, data)

    }

    /**
     * A gallery pick returns data.data, which becomes a one-element array. A camera shot with
     * EXTRA_OUTPUT normally returns no data Uri, so the stored photoUri is used. On cancel,
     * results stays null and the callback still gets null, which ends the page's pending request.
     * Clearing the field afterwards means one callback is answered only once.
     */
    private fun handleFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == fileChooserRequestCode) {
            var results: Array<Uri>? = null
            if (resultCode == RESULT_OK) {
                val dataString = data?.data
                if (dataString != null) {
                    // 选择相册的情况
                    results = arrayOf(dataString)
                } else if (photoUri != null) {
                    // 拍照的情况
                    results = arrayOf(photoUri!!)
                }
            }
            if (filePathCallback != null) {
                filePathCallback!!.onReceiveValue(results)
            }
            filePathCallback = null
        }
    }

    /**
     * js与安卓交互
     */
    class AndroidInterface(var agent: AgentWeb, var context: Context) {
        /**
         * Page scripts call this on a WebView background thread. It posts two refresh events. When
         * the screen came from the new-process flow, it also signals that screen to finish and
         * opens the own-process list. Finally it closes this screen.
         */
        @JavascriptInterface
        fun operationSuccess() {
            LiveEventBus.get("refresh_waiting_task_list", String::class.java).post("")
            LiveEventBus.get("refresh_own_process_list", String::class.java).post("")

            // The cast holds because the bridge is always built with this activity in initEvents.
            if ((context as WebActivity1).isFromNewProcess) {
                LiveEventBus.get("finish_new_process_activity", String::class.java).post("")
                JumpUtils.jumpToOwnProcessActivity(context)
            }

            val baseActivity: BaseActivity? = context as? BaseActivity
            baseActivity?.finish()
        }

        @JavascriptInterface
        fun erpApproveSuccess(num: Int) {
        }

    }

    // 广播接收器，用于接收下载完成的通知
    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // The system sends this broadcast for downloads in general. Only the id stored in
        // downloadId is acted on.
        override fun onReceive(context: Context?, intent: Intent?) {
            // 检查下载完成的是不是我们感兴趣的那个 ID
            val id =
                intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (id == downloadId) {
                // 1. 获取 DownloadManager 实例
                val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager

                // 2. 使用 getUriForDownloadedFile 直接获取 content:// Uri
                val downloadedFileUri = downloadManager.getUriForDownloadedFile(downloadId)

                // getUriForDownloadedFile gives null when the download did not succeed, so nothing
                // is opened.
                if (downloadedFileUri != null) {
                    // 3. 创建一个 VIEW Intent
                    val openIntent = Intent(Intent.ACTION_VIEW)

                    // 4. 使用 setDataAndType 同时设置 Uri 和 MIME 类型
                    //    这需要 getMimeTypeForDownloadedFile 方法
                    val mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId)
                    openIntent.setDataAndType(downloadedFileUri, mimeType)

                    // 5. 添加 FLAG_GRANT_READ_URI_PERMISSION 很重要，给接收方读权限
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    // 6. 启动打开文件的 Activity
                    try {
                        // The catch covers the case where no installed app can view this MIME
                        // type.
                        startActivity(openIntent)
                    } catch (e: Exception) {
                        "无法打开文件".toastTipMiddle()
                    }
                }
            }
        }
    }

    /**
     * Pairs with registerReceiver in initEvents, so the receiver does not outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(downloadReceiver)
    }
}
