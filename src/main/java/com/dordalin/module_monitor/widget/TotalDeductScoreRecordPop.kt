/*
 * A bottom popup, 90% of the screen high, that lists deduct-score records in a RecyclerView.
 * onCreate builds an adapter that starts empty, gives it the ExamineBean and handles taps on two
 * child views of each row. A tap on the appeal view opens a web page for that record. A tap on the
 * reason view shows a DeductReasonPop, or a toast if the record has no details. The records passed
 * in are added only after the adapter is attached.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.TotalDeductScoreRecordAdapter
import com.dordalin.module_monitor.bean.DeductScoreBean
import com.dordalin.module_monitor.bean.ExamineBean
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class TotalDeductScoreRecordPop(
    context: Context,
    val list: ArrayList<DeductScoreBean>,
    val examineBean: ExamineBean
) : BaseBottomPopView(context) {

    override fun getImplLayoutId(): Int = R.layout.bottom_pop_total_deduct_score_record

    override fun getPopupHeight(): Int = (ScreenUtils.getAppScreenHeight() * 0.9).toInt()

    private var mAdapter: TotalDeductScoreRecordAdapter? = null

    override fun onCreate() {
        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            // Starts with an empty list; the records are added afterwards through addData.
            val adapter = TotalDeductScoreRecordAdapter(ArrayList())
            adapter.setExamineBean(examineBean)
            adapter.setOnItemChildClickListener { quickAdapter, view, position ->
                val bean = quickAdapter.data[position] as DeductScoreBean
                when (view.id) {
                    R.id.tvAppeal -> {
                        // The record's insOrderId becomes detailId and its id becomes jxId, and
                        // the current session ID goes in as userToken.
                        val url = "${HttpConstants.h5_base_url}" +
                                "businessFlow?system=10&procInsType=INS_APPEAL" +
                                "&detailId=${bean.insOrderId}&userToken=${UserInfoStore.sessionID}" + "&jxId=${bean.id}"
                        WebActivity.jump(
                            adapter.context, url, "申诉"
                        )
                    }
                    R.id.tvDeductReason -> {
                        if (bean.deductDetails.isNullOrEmpty()) {
                            "暂无扣分原因".toastTipMiddle()
                        } else {
                            // The elvis return only satisfies the nullable type, since the branch
                            // above has already handled null and empty.
                            DeductReasonPop(adapter.context, bean.deductDetails ?: return@setOnItemChildClickListener)
                                .showPopView()
                        }
                    }
                }
            }
            mAdapter = adapter
            it.adapter = mAdapter
        }

        // If the RecyclerView is not found, mAdapter stays null and no records are shown.
        mAdapter?.addData(list)
    }
}
