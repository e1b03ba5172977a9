/*
 * Hosts an AgentWeb page with back, history-back and title controls. It takes the URL and an
 * optional fixed title from intent extras set by the companion jump helpers. The getUrl,
 * getLayoutResId and getAgentWebParent overrides give the base class the page address, layout and
 * container. Files downloaded from the page go to the system DownloadManager, and the id of the
 * newest download is kept. When the completion broadcast arrives, the receiver uses that id to
 * open the finished file in a viewer.
 */
package com.drarerix.lib_webview1.web

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_webview1.R
import com.drarerix.lib_webview1.base.BaseAgentWebActivity

class WebActivity:BaseAgentWebActivity() {

    /**
     * Both jump overloads put the URL under WEB_URL. Only the three-argument form sets WEB_TITLE,
     * which then replaces page titles in setTitle.
     */
    companion object{
        @JvmStatic
        fun jump(context:Context,webUrl:String){
            val intent = Intent(context,WebActivity::class.java)
            intent.putExtra(WEB_URL,webUrl)
            context.startActivity(intent)
        }

        @JvmStatic
        fun jump(context:Context,webUrl:String,webTitle:String){
            val intent = Intent(context,WebActivity::class.java)
            intent.putExtra(WEB_URL,webUrl)
            intent.putExtra(WEB_TITLE,webTitle)
            context.startActivity(intent)
        }

        private const val WEB_URL = "web_url"
        private const val WEB_TITLE = "web_title"
    }

    private var webUrl = ""
    /**
     * An empty webTitle means the title bar shows whatever title the loaded page reports.
     */
    private var webTitle = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_web
    }

    override fun getAgentWebParent(): ViewGroup {
        // The !! throws if activity_web has no rlContainer.
        return findViewById<RelativeLayout>(R.id.rlContainer)!!
    }

    override fun initEvents() {

        webTitle = intent?.getStringExtra(WEB_TITLE)?:""

        mAgentWeb?.agentWebSettings?.webSettings?.setAllowContentAccess(true)

        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener {
            finish()
        }

        // Steps back through the web history while any remains, and closes the screen only when
        // canGoBack is false.
        findViewById<ImageView?>(R.id.ivGoBack)?.setOnClickListener {
            if (mAgentWeb != null &&(mAgentWeb?.webCreator?.webView?.canGoBack() == true)) {
                mAgentWeb?.webCreator?.webView?.goBack()
            } else {
                //关闭当前页面
                finish()
            }
        }

        val url = intent?.getStringExtra(WEB_URL)?:""

        //视频/图片链接做特殊处理
        if(url.endsWith("mp4")||url.endsWith("jpg")||url.endsWith("jpeg")||url.endsWith("png")||url.endsWith("PNG")){
            findViewById<ImageView?>(R.id.ivBack)?.visibility = View.GONE
        }

        // The lambda's url parameter is the download link and shadows the page URL read above.
        mAgentWeb?.webCreator?.webView?.setDownloadListener { url, userAgent,contentDisposition,mimetype,contentLength  ->
            if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) return@setDownloadListener
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                setMimeType(mimetype)
                // Forwards the web view's cookies and user agent, so the download request carries
                // the same session as the page.
                addRequestHeader("cookie", CookieManager.getInstance().getCookie(url))
                addRequestHeader("User-Agent", userAgent)
                setDescription("正在下载文件...")
                setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))
                allowScanningByMediaScanner()
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // The guessed file name serves as both the notification title and the file name in
                // the public Downloads directory.
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype))
            }
            // 获取系统的下载管理器
            val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // 将下载请求放入队列
            downloadId = downloadManager.enqueue(request)

            // 显示下载开始提示信息
            Toast.makeText(this@WebActivity, "文件开始下载...", Toast.LENGTH_LONG).show()
        }

        // Registered whenever initEvents runs, and paired with the unregisterReceiver call in
        // onDestroy.
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

    }

    /**
     * -1L means no download has been queued yet.
     */
    private var downloadId: Long = -1L

    override fun onDestroy() {
        super.onDestroy()
        // 注销下载完成广播接收器
        unregisterReceiver(downloadReceiver)
    }

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent gives a null id, which never equals downloadId.
            val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            if (id == downloadId) {
                val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // Returns null when the download did not succeed, and in that case nothing is
                // opened.
                val uri = manager.getUriForDownloadedFile(downloadId)
                uri?.let {
                    // 创建打开已下载文件的 Intent
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, manager.getMimeTypeForDownloadedFile(downloadId))
                        // NEW_TASK allows the start from a receiver, and the read grant lets the
                        // viewer app open the content URI.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    }
                    try {
                        // 启动应用程序打开文件
                        startActivity(intent)
                    } catch (e: Exception) {
                        "无法打开文件".toastTipMiddle()
                    }

                }
            }
        }
    }

    override fun getUrl(): String {
        // Re-reads the extra on each call and caches it in webUrl, using an empty string when it
        // is missing.
        webUrl = intent?.getStringExtra(WEB_URL)?:""
        return webUrl
    }

    override fun setTitle(view: WebView?, title: String?) {
        super.setTitle(view, title)

        // A title passed through jump always wins. Otherwise the page title is shown, with null
        // treated as an empty string.
        if(!TextUtils.isEmpty(webTitle)){
            findViewById<TextView?>(R.id.tvTitle)?.text = webTitle
        }else{
            findViewById<TextView?>(R.id.tvTitle)?.text= title?:""
        }

    }

    override fun getWebView(): WebView {
        return super.getWebView()
    }

}
