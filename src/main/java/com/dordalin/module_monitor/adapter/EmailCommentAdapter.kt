/*
 * Binds each CommentBean to a comment row with its text and a time to the minute, and offers
 * delete only on the current user's own comments. The user ID and nickname are read once when the
 * adapter is built, so they stay fixed for the adapter's lifetime.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.CommentBean
import com.drarerix.lib_utils.util.TimeUtils

class EmailCommentAdapter(data: MutableList<CommentBean>) :
    BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.main_item_email_comment, data) {

    private val userID = UserInfoStore.getUserID()
    private val curNickName = UserInfoStore.getNickName()

    init {
        // Registers the delete view so taps on it reach the host's child-click listener.
        addChildClickViewIds(R.id.tvDeleteComment)
    }

    override fun convert(holder: BaseViewHolder, item: CommentBean) {

        holder.setText(R.id.tvComment, item.commentText)
        // Delete is hidden whenever the comment's userId differs from the stored user ID.
        holder.setText(
            R.id.tvCreateTime,
            TimeUtils.millis2String(TimeUtils.string2Millis(item.createTime), "yyyy/MM/dd HH:mm")
        )
            .setGone(R.id.tvDeleteComment, userID != item.userId)

        // The author name is shown only when the stored nickname equals one fixed value. For every
        // other user it stays hidden.
        if (curNickName == "王小明") {
            holder.setGone(R.id.tvUserName, false)
            holder.setText(R.id.tvUserName, item.userName)
        } else {
            holder.setGone(R.id.tvUserName, true)
        }

    }
}
