/*
 * Binds man-hour records to editable rows that write every choice and edit straight back into the
 * ManHourRecordBean. The host supplies the picker lists, the permission flag and a listener
 * through the setters. The click handlers read these values at tap time, so new values apply to
 * the next tap without a rebind. Choosing a member also notifies the listener, and a partial
 * rebind with "update_all_work_day" refreshes only the cumulative line.
 */
package com.dordalin.module_monitor.adapter

import android.content.Context
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.bean.MasterUserBean
import com.dordalin.module_monitor.bean.ProPlanBean
import com.drarerix.lib_xpopup.CommonDialogUtils

/** Editable man-hour rows: member (managers only), task, days and content; ivDelete is a child click. */
class ManHourFillAdapter(private val ctx: Context, data: MutableList<ManHourRecordBean>) :
    BaseQuickAdapter<ManHourRecordBean, BaseViewHolder>(R.layout.u_item_man_hour_fill, data) {

    private var l: OnChooseWorkUserListener? = null
    /**
     * False until setHasManagePermission is called, so the member picker stays closed by default.
     */
    private var hasManagePermission = false
    private var masterUserList = listOf<MasterUserBean>()
    private var costWorkList = listOf<ProPlanBean>()

    init {
        // Delete is a child click, so removing the row is left to the host's listener.
        addChildClickViewIds(R.id.ivDelete)
    }

    override fun convert(holder: BaseViewHolder, item: ManHourRecordBean) {
        holder.setText(R.id.tvWorkUserName, item.workUserNmae.ifEmpty { "请选择人员" })
            .setText(R.id.tvTaskName, item.taskName.ifEmpty { "请选择任务" })
            .setText(R.id.tvAllWorkDay, "累计工时：${item.allWorkDay ?: "0"}天")
        holder.getView<android.view.View>(R.id.tvWorkUserName).setOnClickListener {
            if (!hasManagePermission) return@setOnClickListener
            CommonDialogUtils.showCenterListWithCheckPop(ctx, "请选择人员",
                masterUserList.map { it.userName }.toTypedArray(), masterUserList.indexOfFirst { it.userId == item.workUserId }) { pos, text ->
                item.workUserId = masterUserList[pos].userId
                item.workUserNmae = text
                holder.setText(R.id.tvWorkUserName, text)
                l?.onChoose(item.workUserId)
            }
        }
        holder.getView<android.view.View>(R.id.tvTaskName).setOnClickListener {
            CommonDialogUtils.showCenterListWithCheckPop(ctx, "请选择任务",
                costWorkList.map { it.taskName }.toTypedArray(), costWorkList.indexOfFirst { it.id == item.proPlanId }) { pos, text ->
                item.proPlanId = costWorkList[pos].id
                item.taskName = text
                holder.setText(R.id.tvTaskName, text)
            }
        }
        bindEdit(holder.getView(R.id.etWorkDay), item.workDay) { item.workDay = it }
        bindEdit(holder.getView(R.id.etContent), item.content ?: "") { item.content = it }
    }

    override fun convert(holder: BaseViewHolder, item: ManHourRecordBean, payloads: List<Any>) {
        // Any other payload changes nothing on the row.
        if (payloads.contains("update_all_work_day")) {
            holder.setText(R.id.tvAllWorkDay, "累计工时：${item.allWorkDay ?: "0"}天")
        }
    }

    /** Shows value and writes edits back; the watcher of a reused row is swapped, not stacked. */
    private fun bindEdit(et: EditText, value: String, save: (String) -> Unit) {
        (et.tag as? android.text.TextWatcher)?.let { et.removeTextChangedListener(it) }
        et.setText(value)
        et.tag = et.doAfterTextChanged { save(it?.toString()?.trim() ?: "") }
    }

    fun setOnChooseWorkUserListener(l: OnChooseWorkUserListener) {
        this.l = l
    }

    fun setHasManagePermission(hasManagePermission: Boolean) {
        this.hasManagePermission = hasManagePermission
    }

    fun setMasterUserList(list: List<MasterUserBean>) {
        masterUserList = list
    }

    fun setCostWorkList(list: List<ProPlanBean>) {
        costWorkList = list
    }

    interface OnChooseWorkUserListener {
        fun onChoose(userId: String)
    }
}
