/*
 * Hosts a web page in an AgentWeb screen whose URL, optional fixed title and new-process flag
 * arrive as intent extras written by the companion jump methods. initEvents reads those extras,
 * tunes the WebView settings, wires the header buttons, exposes a JavaScript bridge, installs a
 * download listener and registers a download-complete receiver that onDestroy unregisters.
 * Downloads go through the system DownloadManager, and the id of the latest enqueue is kept so the
 * receiver opens only that file. File inputs are served by the chrome client starting a chooser
 * and keeping its callback until onActivityResult delivers the picked Uri or null.
 */
package com.dordalin.module_library.activity

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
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
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.utils.JumpUtils
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ClipboardUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_webview1.R
import com.drarerix.lib_webview1.agentweb.AgentWeb
import com.drarerix.lib_webview1.base.BaseAgentWebActivity

class WebActivity : BaseAgentWebActivity() {

    /**
     * Read from the intent in initEvents; when true, a successful JS operation also closes the
     * new-process screen and opens the own-process list.
     */
    private var isFromNewProcess: Boolean = false

    companion object {
        /**
         * Extra keys shared by both jump overloads and by the readers in initEvents and getUrl.
         */
        private  val WEB_URL = "web_url"
        private  val WEB_TITLE = "web_title"
        private  val IS_FROM_NEW_PROCESS = "is_from_new_process"

        @JvmStatic
        fun jump(context: Context, webUrl:String) {
            // Only the URL is passed, so the header falls back to the page's own title and the
            // new-process flag reads as false.
            context.startActivity(Intent(context, WebActivity::class.java).putExtra(WEB_URL, webUrl))
        }

        @JvmStatic
        fun jump(context: Context, webUrl:String, webTitle:String, isFromNewProcess: Boolean = false) {
            val intent = Intent(context, WebActivity::class.java)
                .putExtra(WEB_URL, webUrl)
                .putExtra(WEB_TITLE, webTitle)
                .putExtra(IS_FROM_NEW_PROCESS, isFromNewProcess)
            context.startActivity(intent)
        }
    }

    private var webTitle = ""

    /**
     * Stays -1 until a download is enqueued; each enqueue overwrites it, so completion of an
     * earlier download is ignored by the receiver.
     */
    private var downloadId:Long = -1

    // Broadcast receiver for download completion
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // The complete broadcast covers other downloads too, so only the tracked id passes; a
            // null intent gives a null id, which never equals downloadId.
            if (id != downloadId) return
            
            val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // DownloadManager returns null here when the download did not succeed, and then
            // nothing is opened.
            val uri = downloadManager.getUriForDownloadedFile(downloadId)
            uri?.let {
                val viewIntent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, downloadManager.getMimeTypeForDownloadedFile(downloadId))
                    // The read-permission flag lets the chosen viewer app read the content Uri
                    // that DownloadManager returned.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                }

                // With no app for the MIME type, startActivity throws and the user sees a toast
                // instead.
                try {

                    startActivity(viewIntent)
                } catch (e: Exception) {
                    "无法打开文件".toastTipMiddle()
                }
            }
        }
    }


    //WebViewClient封装
    protected var mWebViewClient: com.drarerix.lib_webview1.agentweb.WebViewClient = object : com.drarerix.lib_webview1.agentweb.WebViewClient() {}

    //WebChromeClient 封装, 此处处理文件选择、控制台日志、加载进度和 JS prompt 日志
    private var mWebChromeClient: com.drarerix.lib_webview1.agentweb.WebChromeClient = object : com.drarerix.lib_webview1.agentweb.WebChromeClient() {

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // createIntent builds a picker from the page's accept types; multiple selection is
            // switched off so parseResult yields at most one Uri.
            val intent = fileChooserParams?.createIntent()
            intent?.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false) // 关闭多选
            if (intent == null) return true
            startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE)
            // Kept for onActivityResult; a second chooser before a result replaces the earlier
            // callback.
            mFilePathCallback = filePathCallback
            return true
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            consoleMessage?.messageLevel()
            LogUtils.e("-onConsoleMessage1()  consoleMessage=${consoleMessage?.message()}")


            // Messages are only logged; the default handling still decides the return value.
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
        // Handles JavaScript prompt dialog

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            LogUtils.e("onJsPrompt() url=$url message=$message defaultValue=$defaultValue result=$result  ")
            // Logged and then delegated, so prompt dialogs keep their default behaviour.
            return super.onJsPrompt(view, url, message, defaultValue, result)
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_web
    }

    override fun getAgentWebParent(): ViewGroup? {
        // The AgentWeb view is placed in rlContainer; the view ids come from the module's R while
        // the layout comes from the webview library's R.
        return findViewById<RelativeLayout>(com.dordalin.module_library.R.id.rlContainer)
    }

    override fun initEvents() {
        // An empty title makes setTitle show the page's own title.
        webTitle = intent?.getStringExtra(WEB_TITLE) ?: ""

        isFromNewProcess = intent?.getBooleanExtra(IS_FROM_NEW_PROCESS,false) ?: false

        mAgentWeb?.agentWebSettings?.webSettings?.setAllowContentAccess(true)

        mAgentWeb?.agentWebSettings?.webSettings?.apply {
            // Wide viewport with overview mode scales the page, and images, to the screen width.
            useWideViewPort= true ;// 图片自适应
            loadWithOverviewMode = true // 图片自适应
            builtInZoomControls = true ;
            displayZoomControls = true ;
            setSupportZoom(true)
        }


        // Debug-only tools; the copy button copies webUrl, which getUrl filled in.
        if (AppConstants.isDebug){//复制URL

            findViewById<TextView?>(com.dordalin.module_library.R.id.tvCopyUrl)?.visibility = View.VISIBLE
            findViewById<TextView?>(com.dordalin.module_library.R.id.tvCopyUrl)?.setOnClickListener {
                ClipboardUtils.copyText(webUrl)
                "复制成功".toastSuccessMiddle()
            }
        }else{
            findViewById<TextView?>(com.dordalin.module_library.R.id.tvCopyUrl)?.visibility = View.GONE
        }
        if (AppConstants.isDebug){//清除缓存
            findViewById<TextView?>(com.dordalin.module_library.R.id.tvClearCache)?.visibility = View.VISIBLE
            findViewById<TextView?>(com.dordalin.module_library.R.id.tvClearCache)?.setOnClickListener {
                // Clears the WebView cache, history, form data, all WebStorage data and AgentWeb's
                // own cache in one tap.
                mAgentWeb?.webCreator?.webView?.clearCache(true)
                mAgentWeb?.webCreator?.webView?.clearHistory()
                mAgentWeb?.webCreator?.webView?.clearFormData()
                WebStorage.getInstance().deleteAllData();
                mAgentWeb?.clearWebCache()
                "清除成功".toastSuccessMiddle()
            }
        }else{
            findViewById<TextView?>(com.dordalin.module_library.R.id.tvClearCache)?.visibility = View.GONE
        }

        findViewById<ImageView?>(com.dordalin.module_library.R.id.ivBack)?.setOnClickListener {
            finish()
        }
        findViewById<ImageView?>(com.dordalin.module_library.R.id.ivGoBack)?.setOnClickListener {
            // Steps back through the page history first and closes the screen only when there is
            // nothing left to go back to.
            if (mAgentWeb?.webCreator?.webView!=null&&mAgentWeb?.webCreator?.webView?.canGoBack() == true) mAgentWeb?.webCreator?.webView?.goBack()
            else finish()
        }



        val url: String = intent?.getStringExtra(WEB_URL)?:""

        // Direct media links hide the close button; for example "a/clip.mp4" matches, while
        // "a/photo.JPG" does not, since endsWith is case-sensitive.
        if (url.endsWith("mp4") or url.endsWith("jpg") or url.endsWith("jpeg") or url.endsWith("png")){
            findViewById<ImageView?>(com.dordalin.module_library.R.id.ivBack)?.visibility = View.GONE
        }

        // Exposed to the page as window.android_js_interface, through which it calls
        // operationSuccess.
        mAgentWeb?.let { it.jsInterfaceHolder.addJavaObject("android_js_interface", AndroidInterface(it, this)) }


        mAgentWeb?.webCreator?.webView?.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            LogUtils.e("------download url " + url + "------------------")
            // DownloadManager accepts only http and https, so schemes such as blob: or data: are
            // dropped here.
            if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) return@setDownloadListener

            val request = DownloadManager.Request(Uri.parse(url)).apply {
                // 设置下载文件的MIME类型
                setMimeType(mimetype)

                // 携带页面的 cookie 和 User-Agent
                addRequestHeader("cookie", CookieManager.getInstance().getCookie(url))
                // Passing the page's cookie and User-Agent lets downloads that need the web
                // session succeed.
                addRequestHeader("User-Agent", userAgent)

                // 设置通知栏中显示的描述和标题
                setDescription("正在下载文件...")
                // The guessed name, built from URL, Content-Disposition and MIME type, is used
                // both as the notification title and as the file name in Downloads.
                setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))

                // 允许在MediaScanner中扫描此下载文件
                allowScanningByMediaScanner()

                // 设置下载进度的通知栏可见性
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

                // 设置下载文件的保存路径（例如，使用外部存储）
                setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,

                    URLUtil.guessFileName(url, contentDisposition, mimetype)
                )
            }

            val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // Overwrites the tracked id, so the receiver reacts only to this newest download.
            downloadId = downloadManager.enqueue(request)

            
            Toast.makeText(this, "文件开始下载...", Toast.LENGTH_SHORT).show()
        }

        // Register download completion receiver
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }


    override fun getUrl(): String {
        // Besides returning the URL, this stores it in webUrl for the debug copy button.
        webUrl = intent?.getStringExtra(WEB_URL)?:""
        LogUtils.e("WebActivity()  webUrl=$webUrl")

        return webUrl
    }

    private var webUrl = ""

    override fun setTitle(view: WebView?, title: String?) {
        super.setTitle(view, title)

        // A title passed through jump wins, so webTitle "Help" always shows "Help"; with no
        // webTitle the page title, or "" when it is null, is shown.
        if (StringUtils.isEmpty(webTitle))findViewById<TextView?>(com.dordalin.module_library.R.id.tvTitle)?.text = title ?: ""
        else findViewById<TextView?>(com.dordalin.module_library.R.id.tvTitle)?.text = webTitle
    }

    override fun getWebView(): WebView? {
        return super.getWebView()
    }

    override fun getWebViewClient(): com.drarerix.lib_webview1.agentweb.WebViewClient {
        return mWebViewClient
    }

    override fun getWebChromeClient(): com.drarerix.lib_webview1.agentweb.WebChromeClient {
        return mWebChromeClient
    }

    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Matched in onActivityResult to pick out results of the file chooser.
     */
    private val FILE_CHOOSER_REQUEST_CODE = 1


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // parseResult turns the returned data into a Uri array, or null when nothing
                // usable came back.
                val results = android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                mFilePathCallback?.onReceiveValue(results)
            } else {
                // A cancelled chooser still answers with null so the page's file input can be used
                // again.
                mFilePathCallback?.onReceiveValue(null)
            }
            // Cleared so a later result cannot be delivered to a callback that has already been
            // answered.
            mFilePathCallback = null
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregister download receiver
        unregisterReceiver(downloadReceiver)
    }

    /**
     * JavaScript bridge object; methods marked JavascriptInterface are called by the WebView on a
     * background thread, not the main thread.
     */
    class AndroidInterface(var agent: AgentWeb, var context: Context) {
        @JavascriptInterface
        fun operationSuccess() {
            LogUtils.e("-------------operationSuccess()--------------")

            // Subscribers to these LiveEventBus keys reload their task and process lists; the
            // empty payload is only a signal.
            LiveEventBus.get("refresh_waiting_task_list",String::class.java).post("")
            LiveEventBus.get("refresh_own_process_list",String::class.java).post("")
            // The cast works because initEvents creates this bridge with the WebActivity itself as
            // context.
            if ((context as WebActivity).isFromNewProcess){
                LiveEventBus.get("finish_new_process_activity",String::class.java).post("")
                JumpUtils.jumpToOwnProcessActivity(context)
            }
            (context as? BaseActivity)?.finish()
        }
    }


}
