/*
 * Loads one page of chat history into historyMessageList. When pageNum is 1, it first refreshes
 * the shared MonitorChatConstants member list from the repository.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.constants.MonitorChatConstants

internal suspend fun ChattingViewModel.loadChatHistory(
    pageNum: Int,
    bean: MessageRecordBean
) {
    // The member list is only refreshed when the first page is loaded
    if (pageNum == 1) {
        MonitorChatConstants.membersList.clear()
        // If the repository returns an empty list, the shared list stays cleared and no success
        // code is posted.
        val getMembers = rep.groupMembers(bean.chatId)
        if (getMembers.isNotEmpty()) {
            MonitorChatConstants.membersList.clear()
            MonitorChatConstants.membersList.addAll(getMembers)
            postSuccessValue(ChattingViewModel.query_group_members_success)
        }
    }
    // Assigns only this page's records, replacing the page held before rather than appending to
    // it.
    historyMessageList.value = rep.chatHistory(bean, pageNum)
}
