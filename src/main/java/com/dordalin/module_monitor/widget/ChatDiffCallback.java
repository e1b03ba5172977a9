/*
 * Tells RecyclerView's DiffUtil how to compare chat list rows: two rows are the same item when
 * their chat ids match, and have the same content when a fixed set of displayed fields match.
 */
package com.dordalin.module_monitor.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.dordalin.module_monitor.bean.MessageRecordBean;

public class ChatDiffCallback extends DiffUtil.ItemCallback<MessageRecordBean> {
    @Override
    public boolean areItemsTheSame(@NonNull MessageRecordBean oldItem, @NonNull MessageRecordBean newItem) {
        return oldItem.getChatId().equals(newItem.getChatId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull MessageRecordBean oldItem, @NonNull MessageRecordBean newItem) {
        // Only these six fields decide whether a row is rebound, so a change to any other field of
        // the bean leaves the row as it is. The last two use equals, so the old item's logo and
        // name must be non-null.
        return oldItem.getLastTime() == newItem.getLastTime()
                && oldItem.getUnreadCount() == newItem.getUnreadCount()
                && oldItem.getOrderNumber() == newItem.getOrderNumber()
                && oldItem.isTop() == newItem.isTop()
                && oldItem.getGroupLogo().equals(newItem.getGroupLogo())
                && oldItem.getChatName().equals(newItem.getChatName());
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull MessageRecordBean oldItem, @NonNull MessageRecordBean newItem) {
        // A null payload makes the adapter rebind a changed row in full rather than partially.
        return null;
    }
}
