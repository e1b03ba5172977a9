/*
 * Runs a search screen for wells: each edit of the keyword field filters the in-memory
 * MonitorConstants.allWellList by name into a WellAdapter held inside an EmptyLayout, and an empty
 * keyword shows a tag cloud of past picks instead. That history lives in historyList, which is
 * filled from SearchViewModel.wellList, stored through WellBeanHelper and drawn by a TagFlowLayout
 * adapter built on the same list instance. Tapping a search result records it in history when its
 * subID is new, then opens WellDetailsSubActivity. Tapping a history tag opens the same screen
 * directly. The delete icon clears the stored history and the in-memory list together.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.viewModelScope

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.WellAdapter
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.db.WellBeanHelper
import com.dordalin.module_monitor.vm.SearchViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.coroutines.launch

class SearchActivity : BaseVmActivity<SearchViewModel>() {

    /**
     * The tag adapter is built on this exact instance and its getView reads it by position, so the
     * list is only ever mutated in place, and each change is followed by notifyDataChanged.
     */
    val historyList = ArrayList<CommonWellBean>()
    private var mAdapter: WellAdapter? = null

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            val contextIntent = Intent(context, SearchActivity::class.java)
            context.startActivity(contextIntent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.main_activity_search

    override fun viewModelClass(): Class<SearchViewModel> = SearchViewModel::class.java

    override fun observe() {
        // Replaces the history with the ViewModel's result rather than merging, and hides the
        // history block when the result is empty.
        mViewModel.wellList.observe(this@SearchActivity, {
            historyList.clear()
            historyList.addAll(it)
            findViewById<TagFlowLayout>(R.id.flowLayout)?.adapter?.notifyDataChanged()
            if (historyList.isEmpty()) {
                findViewById<LinearLayout>(R.id.llHistory)?.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.llHistory)?.visibility = View.VISIBLE
            }
        })
    }

    override fun initEvents() {
        findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
            mAdapter = WellAdapter(ArrayList()).apply {
                setIsSearchPage(true)
                setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as CommonWellBean
                    mViewModel.viewModelScope.launch {
                        // Duplicates are detected by subID only, so a well already in history is
                        // neither stored again nor moved.
                        if (historyList.firstOrNull { it.subID == bean.subID } == null) {
                            // Drop the oldest history entry once the list is over the limit
                            if (historyList.size > 20) {
                                // Removes the database row by its id before the in-memory entry.
                                // Index 0 counts as oldest because new entries are appended at the
                                // end.
                                WellBeanHelper.deleteWellBeanByID(historyList.first().id)
                                historyList.removeAt(0)
                            }
                            // If the insert throws, the error is logged and the entry is left out
                            // of historyList, but the detail screen below still opens.
                            try {
                                val newWell = CommonWellBean()
                                newWell.subID = bean.subID
                                newWell.name = bean.name
                                newWell.type = bean.type
                                newWell.pid = bean.pid
                                WellBeanHelper.insertWellBean(newWell)
                                historyList.add(newWell)
                            } catch (e: Exception) {
                                LogUtils.e(
                                    "room",
                                    e.message + "   " + e.cause + "    " + e.localizedMessage
                                )
                            }
                        }
                        findViewById<TagFlowLayout>(R.id.flowLayout)?.adapter?.notifyDataChanged()
                        // Copies the clicked row into a WellBean whose id is the row's subID.
                        val wellBean = WellBean()
                        wellBean.id = bean.subID
                        wellBean.name = bean.name
                        wellBean.type = bean.type
                        wellBean.pid = bean.pid
                        WellDetailsSubActivity.jump(this@SearchActivity, -1, wellBean)
                    }
                }
            }
            it.adapter = mAdapter!!
            it.setErrorClickListener {

            }
            it.mode = 0
        }
        // Only afterTextChanged does work, so filtering reruns on every edit with the full current
        // text.
        findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                dealResult(s.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<TagFlowLayout>(R.id.flowLayout)?.let {
            it.adapter = object : TagAdapter<CommonWellBean>(historyList) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: CommonWellBean?
                ): TextView {
                    // Each tag is inflated fresh with a fixed background and text colour, and its
                    // label is the entry's name.
                    return (LayoutInflater.from(this@SearchActivity)
                        .inflate(R.layout.main_item_view_flow_layout, null) as TextView).apply {
                        setBackgroundResource(R.drawable.main_solid_f8f8f8_20)
                        setTextColor(ColorUtils.getColor(R.color.color_666666))
                        text = historyList[position].name
                    }
                }
            }
            // Returning true marks the tag click as consumed.
            it.setOnTagClickListener { _, position, _ ->
                val bean = WellBean()
                bean.id = historyList[position].subID
                bean.name = historyList[position].name
                bean.type = historyList[position].type
                bean.pid = historyList[position].pid
                WellDetailsSubActivity.jump(this@SearchActivity, -1, bean)
                true
            }
        }
        // The filter in dealResult reads this shared list. While it is still empty, typing leaves
        // the adapter's current contents as they were.
        if (MonitorConstants.allWellList.isEmpty()) {
            mViewModel.queryListCurWells()
        }
        setOnClickListener(intArrayOf(R.id.ivDeleteHistory, R.id.ivBack, R.id.ivClearContent))
        // History arrives asynchronously through the wellList observer set up in observe().
        mViewModel.queryAllWellBean()
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivDeleteHistory -> {
                showConfirmDialog()
            }
            R.id.ivClearContent -> {
                findViewById<EditText>(R.id.etSearchKeyword)?.setTextString("")
            }
            R.id.ivBack -> {
                finish()
            }
        }
    }

    /**
     * On confirm, stored rows are deleted first, then the in-memory list is cleared and the
     * history block hidden.
     */
    private fun showConfirmDialog() {
        CommonDialogUtils.showConfirmDialog(
            activity = this,
            title = "提示",
            content = "确定要删除全部搜索记录吗？",
            onConfirmListener = {
                mViewModel.viewModelScope.launch {
                    WellBeanHelper.deleteAllWellBean()
                    historyList.clear()
                    findViewById<TagFlowLayout>(R.id.flowLayout)?.adapter?.notifyDataChanged()
                    findViewById<LinearLayout>(R.id.llHistory)?.visibility = View.GONE
                }
            }
        )
    }

    /**
     * Matching is a case-insensitive substring test on the name, and wells with a null name never
     * match. For example, keyword "ab" matches "AB-3" and "Slab" but not "Well 7".
     */
    private fun dealResult(keyword: String) {
        if (!StringUtils.isEmpty(keyword)) {
            findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.VISIBLE
            if (MonitorConstants.allWellList.isNotEmpty()) {
                val newList =
                    MonitorConstants.allWellList.filter { bean -> bean.name?.contains(keyword, ignoreCase = true) == true }
                if (newList.isNotEmpty()) {
                    // addData appends, so the old results are cleared first. The no-match branch
                    // needs an explicit notifyDataSetChanged because clearing data alone does not
                    // refresh the list.
                    mAdapter?.data?.clear()
                    mAdapter?.addData(newList)
                } else {
                    mAdapter?.data?.clear()
                    mAdapter?.notifyDataSetChanged()
                }
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llHistory)?.visibility = View.GONE
            // When mAdapter is null, the comparison null != 0 is true, so showView is chosen.
            if (mAdapter?.data?.size != 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            }
        } else {
            // An empty keyword restores the history view, and only when history has entries.
            findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.GONE
            findViewById<EmptyLayout>(R.id.emptyLayout)?.visibility = View.GONE
            if (historyList.size == 0) {
                findViewById<LinearLayout>(R.id.llHistory)?.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.llHistory)?.visibility = View.VISIBLE
            }
        }
    }
}
