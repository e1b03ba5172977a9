/*
 * Shows a bottom popup, 90% of the screen tall, that lists PaperInfoBean items under the given
 * title. Tapping a row's work or remark detail opens the full text in a TextInfoDetailsPop.
 * Tapping the row itself opens AddPaperInfoActivity with the popup's date and that item's id.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AddPaperInfoActivity
import com.dordalin.module_monitor.adapter.PaperSubmitAdapter
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class PaperSubmitPop constructor(context: Context, val date: String = "", val title: String = "", val list: ArrayList<PaperInfoBean>) : BaseBottomPopView(context) {
    override fun getImplLayoutId(): Int = R.layout.bottom_pop_paper_submit

    private var mAdapter: PaperSubmitAdapter? = null

    override fun getPopupHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tvTitle)?.text = title
        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            this.layoutManager = LinearLayoutManager(this.context)
            mAdapter = PaperSubmitAdapter(arrayListOf())
            mAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as PaperInfoBean
                when (view.id) {
                    R.id.tvWorkDetail -> {
                        // Nothing opens when the text is empty, so an empty detail popup is never
                        // shown.
                        if (!StringUtils.isEmpty(bean.workDetail)) {
                            TextInfoDetailsPop(adapter.context, details = bean.workDetail)?.showPopTip()
                        }
                    }
                    R.id.tvRemarkDetail -> {
                        if (!StringUtils.isEmpty(bean.remarkDetail)) {
                            // remarkDetail is nullable, so the elvis operator hands details a
                            // non-null string.
                            TextInfoDetailsPop(adapter.context, details = bean.remarkDetail ?: "")?.showPopTip()
                        }
                    }
                }
            }
            mAdapter?.setOnItemClickListener { adapter, view, position ->

                val bean = adapter.data[position] as PaperInfoBean
                AddPaperInfoActivity.jump(adapter.context, date, true, true, bean.id)
            }
            this.adapter = mAdapter
        }
        // Clearing first keeps the rows exactly equal to list, even if onCreate runs again.
        mAdapter?.data?.clear()
        mAdapter?.addData(list)
    }
}
