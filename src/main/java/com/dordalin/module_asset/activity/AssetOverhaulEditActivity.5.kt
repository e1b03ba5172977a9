package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.CheckPersonBean
import com.dordalin.module_asset.bean.OverhaulEditBean
import com.dordalin.module_asset.vm.AssetOverhaulEditViewModel
import com.dordalin.module_asset.widget.ChooseCheckPersonPop
import com.dordalin.module_asset.widget.OnChooseCheckPersonCallBack
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import java.util.Date

class AssetOverhaulEditActivity : BaseVmActivity<AssetOverhaulEditViewModel>() {
    private var maintainEditBean: OverhaulEditBean? = null

    // Date picker callbacks: each writes the chosen day into its time field
    private fun pickFirTime(date: Date, view: View) {
        findViewById<TextView>(R.id.tvFirTime)?.run {
            this.text = TimeUtils.date2String(date, "yyyy-MM-dd")
        }
    }

    private fun pickSureTime(date: Date, view: View) {
        findViewById<TextView>(R.id.tvSureTime)?.run {
            this.text = TimeUtils.date2String(date, "yyyy-MM-dd")
        }
    }

    private fun pickEntryDate(date: Date, view: View) {
        findViewById<TextView>(R.id.tvEntryDate)?.text = TimeUtils.date2String(date, "yyyy-MM-dd")
    }

    private fun pickFirEndTime(date: Date, view: View) {
        findViewById<TextView>(R.id.tvFirEndTime)?.run {
            this.text = TimeUtils.date2String(date, "yyyy-MM-dd")
        }
    }

    private fun pickExecutorTime(date: Date, view: View) {
        findViewById<TextView>(R.id.tvExecutorTime)?.run {
            this.text = TimeUtils.date2String(date, "yyyy-MM-dd")
        }
    }

    private fun pickStartTime(date: Date, view: View) {
        findViewById<TextView>(R.id.tvStartTime)?.run {
            this.text = TimeUtils.date2String(date, "yyyy-MM-dd")
        }
    }

    /**
     * State 1 means the report succeeded: toast, tell the list to refresh, close. State 2 means
     * the check-person list is loaded, so the chooser opens. Other states are ignored.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            1 -> {
                "上报维修成功".toastSuccessMiddle()
                //通知列表刷新
                Bus.with<String>("refresh_maintain_edit_list").post("")
                // The refresh event is posted before finishing; its payload is empty, since only
                // the event matters.
                finish()
            }
            2 -> {
                showCheckPersonList()
            }
        }
    }

    private fun showCheckPersonList() {
        ChooseCheckPersonPop(this, mViewModel.checkPersonList, object : OnChooseCheckPersonCallBack {
            override fun onChoose(bean: CheckPersonBean) {
                // With a null maintainEditBean the id and name are not kept, yet the label below
                // still shows the choice.
                maintainEditBean?.firstUserId = bean.id
                maintainEditBean?.firstUserName = bean.name
                // The label joins name and org with a hyphen, e.g. name "A" in org "B" shows
                // "A-B".
                findViewById<TextView>(R.id.tvFirstUser)?.text = "${bean.name}-${bean.orgName}"
            }
        }).showDialog()
    }

    override fun getLayoutResId() = R.layout.main_activity_asset_overhaul_edit

    override fun viewModelClass() = AssetOverhaulEditViewModel::class.java
    companion object {
        @JvmStatic
        fun jump(context: Context, deviceBean: AssetBean?, maintainEditBean: OverhaulEditBean?, status: String = "") {
            val intent = Intent(context, AssetOverhaulEditActivity::class.java)
            val bundle = Bundle()
            deviceBean?.run {
                bundle.putSerializable("device_bean", this)
            }
            maintainEditBean?.run {
                bundle.putSerializable("maintain_edit_bean", this)
            }
            if (!StringUtils.isEmpty(status)) {
            }
            // Both beans travel inside one nested Bundle under the "bundle" extra, not as
            // top-level extras.
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }
    }
}
