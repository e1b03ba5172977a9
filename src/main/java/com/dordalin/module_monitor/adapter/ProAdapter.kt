/*
 * Binds projects to rows with manager, progress, department, date and a coloured stage label, and
 * decides per row whether the fill button shows. projectTypeFilter chooses between a
 * stage-and-status rule and a permission rule. Both settings are read only in convert, so after
 * changing either one the caller must refresh the list to rebind rows.
 */
package com.dordalin.module_monitor.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.drarerix.lib_utils.util.ColorUtils

class ProAdapter(data: MutableList<ProBean>) :
    BaseQuickAdapter<ProBean, BaseViewHolder>(R.layout.u_item_pro, data) {

    var projectTypeFilter: String
    var permission: String

    init {
        // Clicks on tvFill reach the adapter's child-click listener, and its visibility is set per
        // row in convert.
        addChildClickViewIds(R.id.tvFill)
        projectTypeFilter = "0"
        // The permission string is read once when the adapter is built. Later changes show only if
        // permission is reassigned.
        permission = UserInfoStore.getPermission()
    }

    override fun convert(holder: BaseViewHolder, item: ProBean) {
        // No manager gives "--" and no progress gives 0%. The date keeps only the text before the
        // first space, so a date-time string shows just its date part.
        holder.setText(R.id.tvManagerUserName, item.managerUserName ?: "--")
            .setText(R.id.tvProSchedule, "${item.proSchedule ?: 0}%")
            .setText(R.id.tvBenefitDeptName, item.benefitDeptName)
            .setText(R.id.tvDate, item.establishmentTime?.split(" ")?.get(0) ?: "--")
        holder.getView<TextView>(R.id.tvProjectName).text = item.projectName
        when (item.proNode) {
            "0" -> {
                holder.setText(R.id.tvProNode, "立项中")
                    .setTextColor(
                        R.id.tvProNode,
                        ColorUtils.getColor(R.color.color_ins_importance_5)
                    )
            }
            "1" -> {
                holder.setText(R.id.tvProNode, "预算中")
                    .setTextColor(
                        R.id.tvProNode,
                        ColorUtils.getColor(R.color.color_bohuijieshu)
                    )
            }
            "2" -> {
                holder.setText(R.id.tvProNode, "执行中")
                    .setTextColor(
                        R.id.tvProNode,
                        ColorUtils.getColor(R.color.color_shenpizhong)
                    )
            }
            "3" -> {
                holder.setText(R.id.tvProNode, "结项")
                    .setTextColor(
                        R.id.tvProNode,
                        ColorUtils.getColor(R.color.color_dailingqu)
                    )
            }
        }
        // With filter "0", the button shows for stage "1", or for stage "2" with status "1" or
        // "4". Any other filter shows it when the permission string contains the fill permission
        // as a substring.
        if (projectTypeFilter == "0") {
            if ((item.proNode == "2" && (item.proStatus == "1" || item.proStatus == "4")) || item.proNode == "1") {
                holder.setGone(R.id.tvFill, false)
            } else {
                holder.setGone(R.id.tvFill, true)
            }
        } else {
            if (permission.contains("summary:outcome:fill")) {
                holder.setGone(R.id.tvFill, false)
            } else {
                holder.setGone(R.id.tvFill, true)
            }
        }
    }
}
