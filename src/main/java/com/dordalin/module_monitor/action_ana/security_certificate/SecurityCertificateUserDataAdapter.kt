/*
 * Binds security certificate rows. convert writes each bean's text fields into the item layout and
 * shows null fields as empty text. It then parses the bean's fileIds JSON into ServerFileBean
 * entries and shows them in a nested list. Taps on a file go to the OnClickOpenFileListener given
 * at construction.
 */
package com.dordalin.module_monitor.action_ana.security_certificate

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.FileAdapter
import com.dordalin.module_monitor.bean.SecurityCertificateUserDataBean
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_utils.util.GsonUtils

class SecurityCertificateUserDataAdapter(
    data: MutableList<SecurityCertificateUserDataBean>,
    val openFileListener: OnClickOpenFileListener
) :
    BaseQuickAdapter<SecurityCertificateUserDataBean, BaseViewHolder>(
        R.layout.u_item_security_certificate_user_data_list,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: SecurityCertificateUserDataBean) {
        holder.setText(R.id.tvProjectName, item.projectName ?: "")
        holder.setText(R.id.tvSecurityName, item.securityName ?: "")
        holder.setText(R.id.tvUserName, item.userName ?: "")
        holder.setText(R.id.tvCertificateName, item.certificateName ?: "")
        holder.setText(R.id.tvCertificateNum, item.certificateNum ?: "")
        holder.setText(R.id.tvEvidenceDate, item.evidenceDate ?: "")
        holder.setText(R.id.tvReviewDate, item.reviewDate ?: "")
        holder.setText(R.id.tvExpirationDate, item.expirationDate ?: "")
        // Only the exact string "1" shows 是. Any other value, including null, shows 否.
        holder.setText(R.id.tvIsAlarm, if (item.isAlarm() == "1") "是" else "否")
        // A null fileIds is parsed as an empty JSON array, so that row takes the hidden-file
        // branch below. The check below also covers a null parse result.
        val list = GsonUtils.fromJson<MutableList<ServerFileBean>>(
            item.fileIds ?: "[]",
            GsonUtils.getListType(ServerFileBean::class.java)
        )
        // 文件列表为空时隐藏文件区域
        if (null != list && list.isNotEmpty()) {
            holder.setGone(R.id.llFile, false)
            val rv = holder.getView<RecyclerView>(R.id.rvFile)
            // A new FileAdapter is built on every bind, so a recycled row never keeps an earlier
            // item's files or click handler.
            val fileAdapter = FileAdapter(mutableListOf<ServerFileBean>())
            // position indexes this nested adapter's own data, which is the file list parsed for
            // this row.
            fileAdapter.setOnItemClickListener { adapter, view, position ->
                openFileListener.onClickOpenFile(adapter.data[position] as ServerFileBean)
            }

            rv.layoutManager = LinearLayoutManager(
                ActivityManager.getInstance().getTopActivity() as Context
            )
            rv.adapter = fileAdapter
            // Clearing first leaves the nested list holding exactly this row's parsed files.
            // addData then appends all of them.
            fileAdapter.data.clear()
            fileAdapter.addData(list)
        } else {
            holder.setGone(R.id.llFile, true)
        }
    }
}
