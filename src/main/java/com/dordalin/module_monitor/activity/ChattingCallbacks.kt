/*
 * ChattingActivity hands these callback classes to its list, popups and pickers. Each keeps the
 * activity and writes its fields directly (isLastItemVisible, isPopShowing, curStationBean,
 * curWellBean) or calls its mViewModel. The type aliases give several dialogs and pickers their
 * own names while sharing one class, so they behave alike. Platform and well choices are saved
 * through the private saveTag.
 */
package com.dordalin.module_monitor.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.chat.MessageBean
import com.dordalin.module_monitor.chat.MessageInput
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.listener.OnCreateOrderCallback
import com.drarerix.lib_xpopup.core.BasePopupView
import com.drarerix.lib_xpopup.listener.XPopupAbstract
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/** ChattingActivity's helpers: they act on the screen that made them. */

/** Keeps isLastItemVisible up to date, so live messages follow only when the list is at its end. */
class MessageListScrollListener(private val listView: RecyclerView, private val activity: ChattingActivity) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only a LinearLayoutManager is read. With any other layout manager the flag keeps its old
        // value.
        val last = (listView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
        // With 10 items the flag turns true once index 9 is visible. An empty list gives -1 >= -1,
        // so it counts as being at the end.
        activity.isLastItemVisible = last >= (listView.adapter?.itemCount ?: 0) - 1
    }
}

/** Approves an order card with the time gap confirmed in the popup; both endings free the keyboard scroll. */
class ApprovalOrderCallback(private val activity: ChattingActivity, private val bean: MessageBean) : OnCreateOrderCallback() {
    override fun onCreateOrApprovalOrder(timeGap: Int) {
        // The flag is cleared before the request, so it is reset even if approvalOrder throws.
        activity.isPopShowing = false
        // Sends the card this callback was made for, two empty strings and the confirmed gap.
        activity.mViewModel.approvalOrder(bean, "", "", timeGap)
    }

    override fun onDismiss() {
        activity.isPopShowing = false
    }
}
/**
 * The same class under another name, so both approval paths behave the same.
 */
typealias DepartApprovalOrderCallback = ApprovalOrderCallback

/** The input dialogs of the order card: closing one lets the list follow the keyboard again. */
class OrderInputPopup(private val activity: ChattingActivity) : XPopupAbstract() {
    override fun onDismiss(popupView: BasePopupView) {
        activity.isPopShowing = false
    }
}
/**
 * All six dialog names share OrderInputPopup, so closing any of them only clears isPopShowing.
 */
typealias RefuseOrderPopup = OrderInputPopup
typealias FailOrderPopup = OrderInputPopup
typealias TerminateOrderPopup = OrderInputPopup
typealias AppendOrderPopup = OrderInputPopup
typealias ReceiveOrderPopup = OrderInputPopup
typealias AnnotationOrderPopup = OrderInputPopup

/**
 * Sends the chat id and the current well and platform, ids and names, with "" for anything unset.
 * Both choosers call it after each change, so the stored tag matches the input bar.
 */
private fun ChattingActivity.saveTag() {
    mViewModel.changeUserTag(recordBean?.chatId ?: "", curWellBean?.subID ?: "", curWellBean?.name ?: "",
        curStationBean?.subID ?: "", curStationBean?.name ?: "")
}

/** Index 0 of list is the "置空" entry: it clears the platform; any choice clears the well under it. */
class SwitchStationCallback(private val activity: ChattingActivity, private val list: List<CommonWellBean>) : OnChooseCallback() {
    override fun onChoose(text: String, pos: Int) {
        val input = activity.findViewById<MessageInput>(R.id.messageInput)
        // pos indexes list directly because list keeps the "置空" entry at 0, so pos 2 is list[2],
        // the second real platform.
        activity.curStationBean = if (pos == 0) null else list[pos]
        // The well is cleared on every choice, even when the same platform is picked again.
        activity.curWellBean = null
        // When nothing is chosen, both labels fall back to their prompts.
        input?.setStationName(activity.curStationBean?.name ?: "切换平台")
        input?.setWellName("切换井")
        activity.saveTag()
    }
}

/** Index 0 of list is the "置空" entry, which clears the well. */
class SwitchWellCallback(private val list: List<CommonWellBean>, private val activity: ChattingActivity) : OnChooseCallback() {
    override fun onChoose(text: String, pos: Int) {
        // As with platforms, pos indexes list itself, and pos 0 clears the well.
        activity.curWellBean = if (pos == 0) null else list[pos]
        activity.findViewById<MessageInput>(R.id.messageInput)?.setWellName(activity.curWellBean?.name ?: "切换井")
        activity.saveTag()
    }
}

/** Picked or shot images and videos are uploaded and then sent as messages. */
class SendMediaCallback(private val activity: ChattingActivity) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {
        // dealImageOrVideo gets the whole result list in one call.
        activity.dealImageOrVideo(result)
    }

    /**
     * A cancelled pick sends nothing.
     */
    override fun onCancel() {}
}
/**
 * The album, camera and video pickers share this handler.
 */
typealias SendAlbumCallback = SendMediaCallback
typealias SendPicCallback = SendMediaCallback
typealias SendVideoCallback = SendMediaCallback

/** Transfers the order card the user tapped to the first chosen member. */
class TransMemberCallback(private val activity: ChattingActivity) : OnChooseCallback() {
    override fun onChooseMember(list: ArrayList<MemberBean>) {
        // Nothing happens when no card is current or no member was chosen. The third argument is
        // always empty.
        activity.mViewModel.transferOrder(activity.curMessageBean ?: return, list.firstOrNull()?.id ?: return, "")
    }
}
