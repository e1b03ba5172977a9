/*
 * Renders the steps of an approval flow as a numbered timeline. The first row is the applicant
 * with the submit time, and each later row shows the approver with a state label looked up in
 * AssetConstants.approveStateList. A remarks block appears only when reserve is non-empty. The
 * material button is clickable only on a pending step that has files and belongs to the logged-in
 * user. On every other step it shows the materials text read-only, or is hidden when there is
 * none.
 */
package com.dordalin.module_asset.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.ApproveBean
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_pic.adapter.GridImageAdapter
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils

class ApproveFlowAdapter(data: MutableList<ApproveBean.FlowBean>) : BaseQuickAdapter<ApproveBean.FlowBean, BaseViewHolder>(R.layout.main_item_approve_flow, data) {
    var gridImageAdapter: GridImageAdapter? = null
    init {
        // Taps on the material button reach the child click listener only while it is clickable,
        // which convert allows in a single case.
        addChildClickViewIds(R.id.tvMaterialConfirm)
    }
    override fun convert(holder: BaseViewHolder, item: ApproveBean.FlowBean) {


        // Position 0 is always treated as the applicant row, and a null approveTime is formatted
        // as 0.
        if (holder.layoutPosition == 0) {
            holder.setText(R.id.tvDes,"${item.accountName} ${item.approveUserName} 发起申请 \n${TimeUtils.millis2String(item.approveTime ?: 0L)}")
        } else {
            // The status string is compared with stateStatus.toString(), and an empty status reads
            // 未审批. The time is appended only when status is non-empty and not "0" and approveTime
            // is non-zero. For example, status "1" with approveTime 0 gives the label and an empty
            // second line.
            holder.setText(R.id.tvDes,"${item.approveUserName} ${(if (StringUtils.isEmpty(item.status).not()) {
                AssetConstants.approveStateList.find { it.stateStatus.toString() == item.status }?.stateStr ?: "" }
                else { "未审批"
                } )} \n${if (item.status != "0" && (item.approveTime ?: 0L) != 0L && !StringUtils.isEmpty(item.status)) {
                TimeUtils.millis2String(item.approveTime ?: 0L) } else {
                ""
            } }")
        }


        holder.setText(R.id.tvSN,(holder.layoutPosition + 1).toString())

        if (StringUtils.isEmpty(item.reserve).not()) {
            holder.setText(R.id.tvRemarks,item.reserve)
            holder.setVisible(R.id.llRemarks,true)
        } else {
            holder.setGone(R.id.llRemarks,true)
        }

        // When the row has files, is still "0" and belongs to the current user, this block is
        // skipped and the material button is shown and made clickable.
        if (item.hasFiles.not() || item.status != "0" || item.approveUserId != UserInfoStore.getUserID()) {

            // A past or foreign step shows the materials as plain text with clicking turned off,
            // so only the user's own pending step can open the material action.
            if (StringUtils.isEmpty(item.materials)) {
                holder.setGone(R.id.tvMaterialConfirm,true)

            } else {
                holder.setText(R.id.tvMaterialConfirm,item.materials)
                holder.setGone(R.id.tvMaterialConfirm,false)
                holder.getView<TextView>(R.id.tvMaterialConfirm).setClickable(false)
            }

            // The file list is hidden when the step has no files flag or an empty file list.
            if (item.hasFiles.not() || item.approveFiles.isEmpty()) {

                holder.setGone(R.id.recyclerView,true)
            } else {
                holder.getView<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                val list = arrayListOf<ServerFileBean>()
                for (bean in item.approveFiles) {
                }

            }
        } else {
            // This branch sets no text, so the button keeps whatever text the layout or an earlier
            // bind gave it.
            holder.setGone(R.id.tvMaterialConfirm,false)
            holder.getView<TextView>(R.id.tvMaterialConfirm).setClickable(true)
        }



    }
}
