/*
 * Hosts a MaintainRecordFragment with node_type "all" and drives its search from a keyword box.
 * Each text change toggles the clear icon, resets the fragment to page 1 and requests data with
 * the new text. The back icon finishes the screen, and the clear icon empties the box. The
 * fragment is added synchronously at the end of initEvents, after the watcher already refers to
 * it.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.fragment.MaintainRecordFragment
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_utils.util.StringUtils

class AllMaintainRecordActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.u_activity_all_maintain_record

    override fun initEvents() {
        setOnClickListener(R.id.ivBack, R.id.ivClearContent)

        val maintainFragment = MaintainRecordFragment()
        val bundle = Bundle()
        // The arguments are set before the fragment is added in the transaction below.
        bundle.putString("node_type","all")
        maintainFragment.arguments = bundle

        val etSearchKeyword = findViewById<EditText>(R.id.etSearchKeyword)
        etSearchKeyword?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (StringUtils.isEmpty(editable)) {
                    findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.VISIBLE
                }
                // The page is reset to 1 so that each new keyword starts from the first page of
                // results.
                maintainFragment.pageNum = 1
                maintainFragment.requestData(editable.toString())
            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // commitNow attaches the fragment before initEvents returns. The state-loss variant skips
        // the saved-state check.
        supportFragmentManager.beginTransaction().add(R.id.rlContainer, maintainFragment)
            .commitNowAllowingStateLoss()
    }

    /**
     * 点击事件统一在这里处理
     */
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                finish()
            }

            R.id.ivClearContent -> {
                // Emptying the box leaves hiding this icon and reloading to the text watcher
                // above.
                findViewById<EditText>(R.id.etSearchKeyword)?.setTextString("")
            }
        }
    }

    /**
     * Returns the trimmed keyword, or "" when the box is missing. The watcher itself passes
     * untrimmed text.
     */
    fun getKeyWords(): String = findViewById<EditText>(R.id.etSearchKeyword)?.text?.toString()?.trim() ?: ""

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(Intent(context, AllMaintainRecordActivity::class.java))
        }
    }
}
