package com.dordalin.module_library.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.drarerix.lib_webview1.R
import com.drarerix.lib_webview1.base.BaseAgentWebFragment

/** An H5 page in a fragment, with an optional title bar; a given title wins over the page's own. */
class WebFragment : BaseAgentWebFragment() {

    companion object {
        private const val WEB_URL = "web_url"
        private const val WEB_TITLE = "web_title"
        private const val IS_SHOW_TITLE_BAR = "is_show_title_bar"

        fun newInstance(webUrl: String, webTitle: String? = null, isShowTitleBar: Boolean = true) = WebFragment().apply {
            arguments = Bundle().apply {
                putString(WEB_URL, webUrl)
                // A null title is stored as "", and webTitle treats "" as no title, so the page's
                // own title is used.
                putString(WEB_TITLE, webTitle ?: "")
                putBoolean(IS_SHOW_TITLE_BAR, isShowTitleBar)
            }
        }
    }

    /**
     * Read from the arguments on each access, so it always matches what newInstance stored.
     */
    private val webTitle get() = arguments?.getString(WEB_TITLE) ?: ""

    override fun getLayoutResId() = R.layout.fragment_web

    /**
     * requireView throws before the view exists, so this lookup works only once the layout is
     * inflated.
     */
    override fun getAgentWebParent(): ViewGroup = requireView().findViewById(R.id.rlContainer)

    override fun getUrl() = arguments?.getString(WEB_URL) ?: ""

    override fun initEvents() {
        view?.findViewById<View>(R.id.rlTitle)?.visibility =
            if (arguments?.getBoolean(IS_SHOW_TITLE_BAR, true) != false) View.VISIBLE else View.GONE
        if (webTitle.isNotEmpty()) view?.findViewById<TextView>(R.id.tvTitle)?.text = webTitle
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { activity?.finish() }
        view?.findViewById<ImageView>(R.id.ivGoBack)?.setOnClickListener { goBack() }
    }

    override fun setTitle(view: WebView, title: String) {
        // Runs when the page reports its title, and changes the bar only when no title was passed
        // in.
        if (webTitle.isEmpty()) this.view?.findViewById<TextView>(R.id.tvTitle)?.text = title
    }

    /** Steps back in the page history, or closes the screen when there is none. */
    fun goBack() {
        // back() returning false, or null when there is no agent web yet, both finish the
        // activity.
        if (mAgentWeb?.back() != true) activity?.finish()
    }
}
