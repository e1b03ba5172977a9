/*
 * Shows a list of strings in a bottom sheet and reports the tapped entry's text, plus its index in
 * the source list, through OnChooseCallback. onCreate can append one extra entry to the caller's
 * list, then fills the adapter from that list. When search is enabled and there are more than ten
 * entries, it shows a keyword field that refilters the adapter on each edit. Callers construct the
 * popup and call showPopView, which hands it to XPopup with dragging and keyboard handling turned
 * off.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.SingleChooseAdapter
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView

class CommonSingleChoosePop(
    context: Context,
    private var isHasSetEmpty: Boolean = false,
    var isHasSearch: Boolean = false,
    var isViewMode: Boolean = true,
    private val list: ArrayList<String>,
    private val onChooseCallback: OnChooseCallback
) :
    BottomPopupView(context) {

    private var mAdapter: SingleChooseAdapter? = null

    override fun getImplLayoutId(): Int {
        return R.layout.main_common_single_choose_pop
    }

    override fun getPopupHeight(): Int {
        // Height is 90% of the app screen height, so a 2000px screen gives an 1800px sheet.
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    override fun onCreate() {
        // The entry is added to the caller's own ArrayList, so the caller sees it afterwards and
        // it also takes part in search.
        if (isHasSetEmpty) {
            list.add("置空")
        }

        findViewById<RecyclerView>(R.id.rv)?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            // The adapter starts empty and is filled from list only after it is attached to the
            // RecyclerView.
            mAdapter = SingleChooseAdapter(ArrayList())
            mAdapter?.setOnItemClickListener { adapter, _, position ->
                val chosenText = adapter.data[position] as String
                this@CommonSingleChoosePop.dismiss()
                // The index is looked up in the full list rather than in the adapter, so a
                // filtered position maps back to the source. For example, if filtered row 0 holds
                // list[5], the callback gets 5. With duplicate texts, the first match wins.
                this@CommonSingleChoosePop.onChooseCallback.onChoose(
                    chosenText,
                    // falls back to the first position when the text isn't in the list
                    list.indexOfFirst {
                        return@indexOfFirst it == chosenText
                    }.let { index -> if (index != -1) index else 0 })
            }
            it.adapter = mAdapter
            mAdapter?.addData(list)
        }

        // Search only appears from eleven entries upward; a list of ten never shows the field.
        if (isHasSearch && list.size > 10) {
            findViewById<EditText>(R.id.etSearchKeyword)?.visibility = View.VISIBLE
            findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Filtering is a case-sensitive substring match of the typed text against each
                    // entry.
                    if (!StringUtils.isEmpty(s)) {
                        mAdapter?.data?.clear()
                        mAdapter?.notifyDataSetChanged()
                        mAdapter?.addData(list.filter { item ->
                            item.contains(s as CharSequence)
                        })
                    } else {
                        // Clearing the keyword restores the full list in its original order.
                        mAdapter?.data?.clear()
                        mAdapter?.notifyDataSetChanged()
                        mAdapter?.addData(list)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener { dismiss() }
    }

    fun showPopView() {
        XPopup.Builder(context)
            .isViewMode(isViewMode)
            .enableDrag(false)
            .autoOpenSoftInput(false)
            .moveUpToKeyboard(false)
            .asCustom(this)
            .show()
    }
}
