/*
 * Shows the given deduction records in a bottom sheet 90% of the screen tall and turns taps on
 * each row's child views into navigation. onCreate wires a list adapter that receives the examine
 * bean first and the records last. The click handler reads the tapped record back from the adapter
 * and, by view id, opens a web flow page, a native order-details screen, a nested reason popup or
 * a web appeal form.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.OrderDetailsSubActivity
import com.dordalin.module_monitor.adapter.DeductScoreRecordAdapter
import com.dordalin.module_monitor.bean.DeductScoreBean
import com.dordalin.module_monitor.bean.ExamineBean
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class DeductScoreRecordPop(
    context: Context,
    val list: ArrayList<DeductScoreBean>,
    val examineBean: ExamineBean
) : BaseBottomPopView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.bottom_pop_deduct_score_record
    }
    override fun getPopupHeight(): Int {
        // The height is derived from the app screen height; for example, 2000 px gives 1800.
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }
    private var mAdapter: DeductScoreRecordAdapter? = null
    override fun onCreate() {
        val recyclerView :RecyclerView? = findViewById(R.id.recyclerView)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            // The adapter starts empty, and the records are added only at the end of onCreate,
            // after the examine bean and the click listener are in place.
            mAdapter = DeductScoreRecordAdapter(arrayListOf())
            mAdapter?.setExamineBean(examineBean)
            mAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as DeductScoreBean
                when(view.id){
                    R.id.tvInsOrderName->{
                        //详情
                        if(bean.insOrderType == "15"){ //资产维修
                            // Records of type "15" open an H5 flow page whose URL is plain string
                            // concatenation of the base URL, the record's order id and the user
                            // token, with an empty category parameter.
                            val url = HttpConstants.h5_base_url+"flowDetail?processed=false&procInsId="+bean.insOrderId+
                                    "&procInsType=INS_ASSET_OVERHAUL&system=10&userToken="+UserInfoStore.token+"&category="
                            // The top activity from ActivityManager serves as the launch context
                            // instead of this popup's own context.
                            WebActivity.jump(ActivityManager.getInstance().topActivity as Context, url,"资产维修")
                        }else{
                            //工单、其他
                           if(StringUtils.isEmpty(bean.insOrderId) || StringUtils.isEmpty(bean.insOrderType)) return@setOnItemChildClickListener
                            // This is reached only after both the id and the type pass the
                            // StringUtils emptiness check, and a null type would still fall back
                            // to "0".
                            OrderDetailsSubActivity.jump(ActivityManager.getInstance().topActivity as Context,bean.insOrderId,bean.insOrderType?:"0","")
                        }
                    }
                    R.id.tvDeductReason->{
                        // A null or empty detail list shows a toast instead of opening an empty
                        // popup, so the elvis return on the next line only serves as a null guard
                        // for the compiler.
                        if(bean.deductDetails == null || bean.deductDetails!!.isEmpty()) {
                            "暂无扣分原因".toastTipMiddle()
                            return@setOnItemChildClickListener
                        }
                        DeductReasonPop(adapter.context, bean.deductDetails ?:return@setOnItemChildClickListener ).showPopView()
                    }
                    R.id.tvAppeal->{
                        //申诉
                        val url = HttpConstants.h5_base_url+"businessFlow?system=10" +
                                "&procInsType=INS_APPEAL&detailId="+bean.insOrderId+
                                "&userToken="+UserInfoStore.getSessionID()+"&jxId="+bean.id
                        // The appeal URL carries the order id as detailId and the record's own id
                        // as jxId, and it sends the session ID rather than the token used for type
                        // 15.
                        WebActivity.jump(adapter.context, url,"申诉")
                    }
                }
            }
            recyclerView.adapter = mAdapter
        }
        // This still runs if the RecyclerView was not found, but mAdapter is then null, so nothing
        // is added or shown.
        mAdapter?.addData(list)
    }
}
