/*
 * Shows one announcement that is passed in as a serialized AnnBean, and reports back once it has
 * been opened. jump puts the bean into the Intent, and initEvents reads it back, fills the views
 * from its fields and then calls annDetails with its id. When the view model reports
 * REQUEST_SUCCESS, onSuccess posts that id on "refresh_ann_unread" so AnnActivity marks the
 * matching row read. The details request is used here only as a success signal; everything shown
 * comes from the bean itself.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.AnnBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.vm.AnnDetailsViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.EncodeUtils

import kotlin.jvm.JvmStatic

class AnnDetailsActivity : BaseVmActivity<AnnDetailsViewModel>() {

    companion object {

        /**
         * The same key is used for writing the extra in jump and for reading it in initEvents.
         */
        private const val ANN_BEAN = "ann_bean"

        @JvmStatic
        fun jump(context: Context, annBean: AnnBean) {
            val intent = Intent(context, AnnDetailsActivity::class.java)
            intent.putExtra(ANN_BEAN, annBean)
            context.startActivity(intent)
        }
    }

    private var annBean: AnnBean? = null

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_ann_details
    }

    override fun viewModelClass(): Class<AnnDetailsViewModel> {
        return AnnDetailsViewModel::class.java
    }

    override fun initEvents() {
        // The safe cast yields null when the extra is missing or of another type; the fields are
        // then left as laid out, but annDetails still runs.
        annBean = intent?.getSerializableExtra(ANN_BEAN) as? AnnBean
        annBean?.let {
            // Types "99" and "98" get fixed labels and hide the user and result rows; any other
            // type takes its label from MonitorChatConstants and shows both rows.
            when (it.annunciateType) {
                "99" -> {
                    findViewById<TextView>(R.id.tvAnnType)?.text = "出车公告"
                    findViewById<LinearLayout>(R.id.llAnnUser)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llAnnResult)?.visibility = View.GONE
                }

                "98" -> {
                    findViewById<TextView>(R.id.tvAnnType)?.text = "出差公告"
                    findViewById<LinearLayout>(R.id.llAnnUser)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llAnnResult)?.visibility = View.GONE
                }

                else -> {
                    findViewById<TextView>(R.id.tvAnnType)?.text =
                        MonitorChatConstants.getAnnTypeLabel(it.annunciateType)
                    findViewById<LinearLayout>(R.id.llAnnUser)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llAnnResult)?.visibility = View.VISIBLE
                }
            }
            findViewById<TextView>(R.id.tvName)?.text = it.name
            findViewById<TextView>(R.id.tvCreateUser)?.text = it.createUserName
            findViewById<TextView>(R.id.tvContent)?.text = EncodeUtils.htmlDecode(it.content)
            // Builds two texts, one with names joined by "、" and one with "name-perName" lines;
            // users A/x and B/y give "A、B" and "A-x\nB-y", with the trailing separator dropped. An
            // empty list leaves both views as laid out.
            if (!it.annunciateUsers.isNullOrEmpty()) {
                val sbName = StringBuffer()
                val sbPer = StringBuffer()
                for (item in it.annunciateUsers ?: ArrayList()) {
                    sbName.append(item.userName + "、")
                    sbPer.append(item.userName + "-" + item.perName + "\n")
                }
                if (sbName.endsWith("、")) {
                    sbName.deleteCharAt(sbName.length - 1)
                }
                if (sbPer.endsWith("\n")) {
                    sbPer.deleteCharAt(sbPer.length - 1)
                }
                findViewById<TextView>(R.id.tvAnnUser)?.text = sbName.toString()
                findViewById<TextView>(R.id.tvResult)?.text = sbPer.toString()
            }
            // Status "1" is shown in yellow and "2" to "4" in blue; any other value keeps the
            // layout's text and color.
            when (it.status) {
                "1" -> {
                    findViewById<TextView>(R.id.tvStatus)?.text = "公示中"
                    findViewById<TextView>(R.id.tvStatus)?.setTextColor(
                        ColorUtils.getColor(
                            R.color.color_yellow
                        )
                    )
                }

                "2" -> {
                    findViewById<TextView>(R.id.tvStatus)?.text = "已生效"
                    findViewById<TextView>(R.id.tvStatus)?.setTextColor(
                        ColorUtils.getColor(
                            R.color.color_blue
                        )
                    )
                }

                "3" -> {
                    findViewById<TextView>(R.id.tvStatus)?.text = "已发起"
                    findViewById<TextView>(R.id.tvStatus)?.setTextColor(
                        ColorUtils.getColor(
                            R.color.color_blue
                        )
                    )
                }

                "4" -> {
                    findViewById<TextView>(R.id.tvStatus)?.text = "已确认"
                    findViewById<TextView>(R.id.tvStatus)?.setTextColor(
                        ColorUtils.getColor(
                            R.color.color_blue
                        )
                    )
                }
            }
            findViewById<TextView>(R.id.tvAnnStartTime)?.text =
                it.annunciateStartTime
            findViewById<TextView>(R.id.tvAnnEndTime)?.text = it.annunciateEndTime
            // This check must come after the type switch above, because the else branch there
            // makes these rows visible for type "10".
            if (it.annunciateType=="10"){
                findViewById<LinearLayout>(R.id.llAnnUser)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.llAnnResult)?.visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvRemark)?.text = it.remark
        }
        mViewModel.annDetails(annBean?.id ?: "")
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == AnnDetailsViewModel.REQUEST_SUCCESS) {
            // AnnActivity's observer matches this id against its loaded rows.
            Bus.post("refresh_ann_unread", annBean?.id ?: "")
        }
    }

}
