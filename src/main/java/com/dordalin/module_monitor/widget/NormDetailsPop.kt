/*
 * Shows a read-only bottom sheet that describes one NormDetailsBean. The sheet is 90% of the app
 * screen height. onCreate copies the bean's plain text fields straight into their TextViews. It
 * turns the coded fields normType, type, normWay, normGroup and status into fixed labels. It lists
 * bean.rules in a RecyclerView through NormRuleAdapter. Nothing is edited or passed back to the
 * caller.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.NormRuleAdapter
import com.dordalin.module_monitor.bean.NormDetailsBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class NormDetailsPop(context: Context, val bean: NormDetailsBean):
    BaseBottomPopView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.bottom_norm_details_layout
    }

    override fun getPopupHeight(): Int {
        // The height is truncated to Int, so a 2000 px screen gives an 1800 px sheet.
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tvNormCode)?.apply {
            text = bean.normCode
        }
        findViewById<TextView>(R.id.tvNormName)?.apply {
            text = bean.normName
        }
        findViewById<TextView>(R.id.tvNormDescribe)?.apply {
            text = bean.normDescribe
        }
        // Each coded field is compared as a string. Any code not listed, including null, shows an
        // empty label instead of the raw code.
        findViewById<TextView>(R.id.tvNormType)?.apply {
            text = if(bean.normType == "1") { "一级指标" }
            else if (bean.normType == "2") { "二级指标" }
            else if (bean.normType == "3") { "三级指标" }
            else { "" }
        }
        findViewById<TextView>(R.id.tvType)?.apply {
            text = if(bean.type == "1") { "客户类" }
                   else if (bean.type == "2") { "财务类" }
                   else if (bean.type == "3") { "建设类" }
                   else if (bean.type == "4") { "学习类" }
            else { "" }
        }
        findViewById<TextView>(R.id.tvNormWay)?.apply {

            text = if(bean.normWay == "1") { "工单考核" }
            else if (bean.normWay == "2") { "通告" }
            else if (bean.normWay == "3") { "月底核算" }
            else if (bean.normWay == "4") { "日清指标" }
            else { "" }
        }
        findViewById<TextView>(R.id.tvNormGroup)?.apply {
            // normGroup codes start at "0", while normType, type and normWay start at "1".
            text = if(bean.normGroup == "0") { "低频" }
                   else if (bean.normGroup == "1") { "高频" }
            else { "" }
        }
        findViewById<TextView>(R.id.tvNormScore)?.apply {
            text = bean.normScore
        }
        findViewById<TextView>(R.id.tvStatus)?.apply {
            // status also starts at "0". Only "0" and "1" get labels; every other value is blank.
            text = if(bean.status == "0") { "启用" }
            else if (bean.status == "1") { "停用" }
            else { "" }
        }
        findViewById<TextView>(R.id.tvNormSort)?.apply {
            text = bean.normSort
        }
        findViewById<TextView>(R.id.tvRemark)?.apply {
            // remark is the only text field given an explicit null fallback to an empty string.
            text = bean.remark ?: ""
        }
        findViewById<RecyclerView>(R.id.rulesRV)?.apply{
            layoutManager = LinearLayoutManager(context)
            // The adapter starts empty and gets the rules through addData once it is attached, so
            // rows appear in bean.rules order.
            val ruleAdapter = NormRuleAdapter(ArrayList())
            adapter = ruleAdapter
            ruleAdapter.data.clear()
            ruleAdapter.addData(bean.rules)
        }
    }

}
