/*
 * Shows another user's profile. initEvents reads a MemberBean and an address-book flag from the
 * nested bundle that jump builds, shows a loading state and asks the view model for that user's
 * details by userId. Each memberSubBean emission fills the title and setting rows and is kept in
 * memberSubMember, which the avatar and call-phone clicks read later. The send-message click asks
 * the view model for a single chat, and each recordBean emission opens ChattingActivity. A
 * get_user_info_failed error switches the empty layout to an error message.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MemberSubBean
import com.dordalin.module_monitor.vm.OtherInfoViewModel
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_customview.SettingBar
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_utils.util.PhoneUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

import kotlin.jvm.JvmStatic

/**
 * 其他的用户信息
 */
class OtherInfoActivity : BaseVmActivity<OtherInfoViewModel>() {
    /**
     * Member passed in through the intent. Its userId drives the fetch, and it is the argument
     * handed to singleChat.
     */
    private var memberBean: MemberBean? = null
    /**
     * Stays null until memberSubBean first emits, so avatar and phone clicks before then fall back
     * to an empty string and return early.
     */
    private var memberSubMember: MemberSubBean? = null
    override fun viewModelClass(): Class<OtherInfoViewModel> {
        return OtherInfoViewModel::class.java
    }

    override fun getLayoutResId(): Int = R.layout.activity_other_info

    override fun initEvents() {
        // Read from the nested bundle, not the top-level extras, to match how jump stores it; a
        // missing or wrong-typed value gives null.
        memberBean = intent?.getBundleExtra(BUNDLE)?.getSerializable(MEMBER_BEAN) as? MemberBean
        //是否来自通讯录
        val isFromAddressBook = intent?.getBundleExtra(BUNDLE)?.getBoolean(IS_FROM_ADDRESS_BOOK, false) == true

        //只有在通讯录中才显示发消息按钮 并且当前ID不等于自己的userId
        if (isFromAddressBook && memberBean?.userId != UserInfoStore.userID) {
            findViewById<TextView>(R.id.tvSendMessage)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvSendMessage)?.visibility = View.GONE
        }

        val emptyLayout = findViewById<EmptyLayout>(R.id.emptyLayout)
        emptyLayout?.showLoading()
        // With no member, an empty id is still sent, so the request still runs and a failure
        // arrives through onError.
        val userId = memberBean?.userId ?: ""
        mViewModel.getUserInfo(userId)

        // All three views route their clicks to onSingleClick.
        setOnClickListener(
            R.id.ivHeadImage, R.id.tvSendMessage, R.id.tvCallPhone
        )
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivHeadImage -> {
                val url = memberSubMember?.user?.avatar ?: ""
                if (StringUtils.isEmpty(url)) {
                    return
                }
                DragPhotoViewUtils.showSingleDragPhotoView(
                    this@OtherInfoActivity,
                    findViewById(R.id.ivHeadImage),
                    memberSubMember?.user?.avatar ?: ""
                )
            }

            R.id.tvSendMessage -> {
                // Returns without requesting a chat when memberBean is null; on success the view
                // model emits recordBean, which observe turns into opening ChattingActivity.
                mViewModel.singleChat(memberBean ?: return)
            }
            R.id.tvCallPhone -> {
                val phone = memberSubMember?.user?.phonenumber ?:""
                if (StringUtils.isEmpty(phone)){
                    return
                }
                // Dialing happens only after the user confirms, and the number is read again from
                // memberSubMember at that moment.
                CommonDialogUtils.showConfirmDialog(
                    this@OtherInfoActivity,
                    "提示",
                    "确定要拨打电话？",
                    confirmListener = {
                        PhoneUtils.dial(
                            memberSubMember?.user?.phonenumber ?: ""
                        )
                    }
                )

            }
        }

    }


    companion object {
        private const val MEMBER_BEAN = "member_bean"
        private const val IS_FROM_ADDRESS_BOOK = "is_from_address_book"
        private const val BUNDLE = "bundle"

        /**
         * JvmStatic lets Java callers use OtherInfoActivity.jump. Because isFromAddressBook
         * defaults to false, the send-message button stays hidden unless a caller passes true.
         */
        @JvmStatic
        fun jump(
            context: Context,
            memberBean: MemberBean,
            isFromAddressBook: Boolean = false
        ) {
            context.startActivity(Intent(context, OtherInfoActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putSerializable(MEMBER_BEAN, memberBean)
                    putBoolean(IS_FROM_ADDRESS_BOOK, isFromAddressBook)
                }

                putExtra(BUNDLE, bundle)
            })
        }
    }


    override fun observe() {
        mViewModel.memberSubBean.observe(this) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            memberSubMember = it
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText(it.user.nickName)
            findViewById<SettingBar>(R.id.sbName)?.setRightText(it.user.nickName)
            val isAvatarEmpty = StringUtils.isEmpty(it.user.avatar)
            // The avatar is loaded only when it is non-empty; otherwise the image view keeps
            // whatever the layout gives it.
            if (!isAvatarEmpty) {
                val imageUrl = it.user.avatar
                loadHeadImage(imageUrl ?: "")
            }
            val deptName = it.user.dept?.deptName ?: ""
            // Empty department, phone and entry-date values show the "暂无信息" placeholder, whereas
            // an empty post name shows a blank.
            findViewById<SettingBar>(R.id.sbDepart)?.setRightText(if (StringUtils.isEmpty(deptName)) "暂无信息" else deptName)

            findViewById<SettingBar>(R.id.sbPostName)?.setRightText(
                it?.postName ?: ""
            )

            val phoneNumber = it.user.phonenumber ?: ""
            findViewById<SettingBar>(R.id.sbPhoneNumber)?.setRightText(if (StringUtils.isEmpty(phoneNumber)) "暂无信息" else phoneNumber)

            val entryDate = it.user.entryDate ?: ""
            findViewById<SettingBar>(R.id.sbEntryDate)?.setRightText(if (StringUtils.isEmpty(entryDate)) "暂无信息" else entryDate)
        }

        mViewModel.recordBean.observe(this) {
            ChattingActivity.jump(this, it)
        }
    }

    /**
     * 加载头像
     */
    private fun loadHeadImage(imageUrl: String) {
        // Loads into the same ImageView that the head-image click enlarges.
        GlideManager.loadRound(
            this@OtherInfoActivity,
            imageUrl,
            3,
            findViewById(R.id.ivHeadImage),
            R.drawable.u_head_image,
            R.drawable.u_head_image
        )
    }

    /**
     * Only get_user_info_failed changes the screen here; other error states are ignored.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            OtherInfoViewModel.get_user_info_failed -> findViewById<EmptyLayout>(R.id.emptyLayout)?.showError("暂无用户信息")
        }
    }

}
