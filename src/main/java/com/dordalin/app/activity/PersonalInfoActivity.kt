/*
 * Shows the signed-in user's profile from UserInfoStore and lets the user view, pick or shoot a
 * new head image. initEvents fills the rows once from stored values and registers the head row as
 * the only clickable view. Tapping that row opens ChoosePicBottomDialog, whose chosen type leads
 * to the big-image viewer, the picture selector or the camera. A chosen file's availablePath goes
 * to the view model's editHeadImage. The view model answers through onSuccess, which saves the
 * returned avatar, posts it on the Bus and reloads the head image.
 */
package com.dordalin.app.activity

import android.widget.ImageView
import android.view.View
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dordalin.app.R
import com.dordalin.app.listener.ChoosePicCallBack
import com.dordalin.app.vm.PersonalInfoViewModel
import com.dordalin.app.widget.ChoosePicBottomDialog
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_customview.SettingBar
import com.drarerix.lib_pic.bean.PicSelectorType
import com.drarerix.lib_pic.utils.PicUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

/**
 * Description： 个人信息
 */

class PersonalInfoActivity : BaseVmActivity<PersonalInfoViewModel>() {

    /**
     * Each value is read once at setup, so only the head image changes later, when onSuccess
     * reloads it.
     */
    override fun initEvents() {
        setOnClickListener(intArrayOf(R.id.rlHeadImage))
        findViewById<SettingBar>(R.id.sbName)?.setRightText(UserInfoStore.getNickName())
        val head = UserInfoStore.getAvatar()
        // An empty stored avatar skips the load, so the image view keeps whatever the layout gives
        // it.
        if (!StringUtils.isEmpty(head)) {
            loadHeadImage(head)
        }
        val departName = UserInfoStore.getDeptName()
        // An empty department, phone number or entry date shows the "暂无信息" text instead of a blank
        // right side.
        findViewById<SettingBar>(R.id.sbDepart)?.setRightText(if (StringUtils.isEmpty(departName)) "暂无信息"  else departName)
        val phoneNumber =  UserInfoStore.getPhoneNumber()
        findViewById<SettingBar>(R.id.sbPhoneNumber)?.setRightText(if (StringUtils.isEmpty(phoneNumber)) "暂无信息" else phoneNumber)
        val entryDate = UserInfoStore.getEntryDate()
        findViewById<SettingBar>(R.id.sbEntryDate)?.setRightText(if (StringUtils.isEmpty(entryDate)) "暂无信息" else entryDate)
    }

    override fun onSingleClick(view: View) {

        // rlHeadImage is the only id registered in initEvents, so every other id falls into the
        // empty else.
        when (view.id) {
            R.id.rlHeadImage -> {
                ChoosePicBottomDialog(this, object : ChoosePicCallBack {
                    override fun onChoose(type: Int) {
                        when (type) {
                            ChoosePicCallBack.TYPE_CHECK_BIG_IMAGE,
                            -> {
                                // The avatar is read from the store at tap time, so after
                                // onSuccess has saved a new one, the viewer opens the new value.
                                val imageUrl = UserInfoStore.getAvatar()
                                if (StringUtils.isEmpty(imageUrl)) {
                                    return
                                }
                                // The viewer is given the on-screen head image view along with the
                                // stored avatar value.
                                DragPhotoViewUtils.showSingleDragPhotoView(
                                    this@PersonalInfoActivity,
                                    findViewById(R.id.ivHeadImage),
                                    imageUrl
                                )
                            }
                            ChoosePicCallBack.TYPE_CHOOSE_PIC,
                            -> {
                                // A maximum of 1 and an empty preselected list mean the result
                                // holds at most one item, so only index 0 is used.
                                PicUtils.choose(
                                    this@PersonalInfoActivity,
                                    PicSelectorType.TYPE_IMAGE,
                                    1,
                                    ArrayList(),
                                    listener = object : OnResultCallbackListener<LocalMedia> {
                                        override fun onResult(result: ArrayList<LocalMedia>) {
                                            if (result.isNotEmpty()) {
                                                // Only the path is sent here; the stored avatar and
                                                // the screen change later, in onSuccess.
                                                mViewModel.editHeadImage(result[0].availablePath)
                                            }
                                        }

                                        override fun onCancel() {
                                            // Cancelling the picker forces a landscape screen back
                                            // to portrait; cancelling the camera below does not.
                                            if (ScreenUtils.isLandscape()) {
                                                ScreenUtils.setPortrait(this@PersonalInfoActivity)
                                            }
                                        }

                                    }
                                )
                            }
                            ChoosePicCallBack.TYPE_CAMERA,
                            -> {
                                PicUtils.camera(this@PersonalInfoActivity,
                                    listener = object : OnResultCallbackListener<LocalMedia> {
                                        // The camera result list is nullable here, so a null list
                                        // and an empty list both leave the avatar unchanged.
                                        override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
                                            result?.let {
                                                if (it.isNotEmpty()) {
                                                    mViewModel.editHeadImage(it[0].availablePath)
                                                }
                                            }
                                        }

                                        override fun onCancel() {}

                                    }
                                )
                            }
                        }
                    }
                }).showDialog()
            }
            else -> {}

        }
    }

    /**
     * u_head_image is passed as both the placeholder and the error image, so a null or failing url
     * still shows the default head.
     */
    private fun loadHeadImage(url: String?) {
        GlideManager.loadRound(
            this,
            url,
            3,
            findViewById<ImageView>(R.id.ivHeadImage),
            R.drawable.u_head_image,
            R.drawable.u_head_image
        )
    }

    /**
     * 成功
     *  1.修改头像
     */
    override fun onSuccess(successState: Int, successMsg: String) {

        // For edit_avatar_success, successMsg carries the new avatar value rather than message
        // text.
        when (successState) {
            PersonalInfoViewModel.edit_avatar_success,
            -> {
                // Saving comes first, so anything that reads UserInfoStore after the
                // "refresh_head_image" post, including the big-image viewer, gets the new avatar.
                UserInfoStore.saveAvatar(successMsg)
                Bus.get("refresh_head_image", String::class.java)
                    .post(successMsg)
                "头像修改成功".toastTipMiddle()
                loadHeadImage(successMsg)
            }
            else -> {}
        }

    }


    override fun viewModelClass() = PersonalInfoViewModel::class.java


    override fun getLayoutResId() = R.layout.activity_personal_info
}
