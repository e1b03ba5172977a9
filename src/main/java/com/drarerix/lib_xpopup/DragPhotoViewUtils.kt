/*
 * Opens full-screen image viewer popups through XPopup.Builder: either a paged viewer over a list
 * of image paths, started from an ImageView, or a viewer for one image. Both methods pick each
 * setting from its main parameter or one of its other names with ?: chains. Both build a
 * SmartGlideImageLoader from the error image and the optional header key and value, then call
 * show() right after asImageViewer. The list viewer swaps its source view as the user pages. The
 * single viewer can pass its created and dismissed events to an XPopupAbstract.
 */
package com.drarerix.lib_xpopup

import android.content.Context
import android.graphics.Color
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.drarerix.lib_xpopup.core.BasePopupView
import com.drarerix.lib_xpopup.interfaces.OnImageViewerLongPressListener
import com.drarerix.lib_xpopup.interfaces.OnSrcViewUpdateListener
import com.drarerix.lib_xpopup.interfaces.XPopupCallback
import com.drarerix.lib_xpopup.listener.XPopupAbstract
import com.drarerix.lib_xpopup.util.SmartGlideImageLoader
import com.drarerix.lib_xpopup.util.XPopupUtils

/**
 * 查看大图工具
 */
object DragPhotoViewUtils {

    /**
     * showDragPhotoView  从Recycler View中打开大图
     * @param context
     * @param view
     * @param position
     * @param imagePaths
     * @param headerKey
     * @param headerValue
     * @param isShowPlaceHolder
     * @param onSrcViewUpdateListener 为空时按RecyclerView子控件切换srcView
     * startIndex, urls and errorImage are other names of position, imagePaths and errImgRes.
     */
    fun showDragPhotoView(
        context: Context,
        view: ImageView?,
        position: Int? = null,
        imagePaths: List<String>? = null,
        headerKey: String? = "",
        headerValue: String? = "",
        isShowPlaceHolder: Boolean = true,
        isShowSaveBtn: Boolean = false,
        placeholderColor: Int = -1,
        placeholderStroke: Int = -1,
        placeholderRadius: Int = -1,
        bgColor: Int = Color.rgb(32, 36, 46),
        errImgRes: Int = R.drawable.image_error_hodler,
        longPressListener: OnImageViewerLongPressListener? = null,
        onSrcViewUpdateListener: OnSrcViewUpdateListener? = null,
        startIndex: Int? = null, urls: List<String?>? = null, errorImage: Int? = null
    ) {
        // The start page is position, then startIndex, then 0. The image list is imagePaths, else
        // urls with each null entry turned into an empty string, else an empty list. For example,
        // urls = [null, "a"] gives ["", "a"].
        XPopup.Builder(context)
            .isTouchThrough(false)
            .asImageViewer(
                view,
                position ?: startIndex ?: 0,
                imagePaths ?: urls?.map { it ?: "" } ?: emptyList(),
                false,
                isShowPlaceHolder,
                placeholderColor,
                placeholderStroke,
                placeholderRadius,
                isShowSaveBtn,
                bgColor,
                onSrcViewUpdateListener ?: OnSrcViewUpdateListener { imageViewer, i ->
                    var recyclerView: RecyclerView? = null
                    // The default listener only acts when the tapped ImageView is a direct child
                    // of a RecyclerView. Otherwise recyclerView stays null, the let block is
                    // skipped, and the viewer keeps its first srcView.
                    if (view?.parent is RecyclerView) {
                        recyclerView = view.parent as RecyclerView
                    }
                    /**
                     * 更新当前ImageViewerPopupView的srcView    viewer滑动到不同pos时  切换srcView
                     */
                    recyclerView?.let {
                        // The page index i is used as an index into the RecyclerView's attached
                        // child views. An index past the last attached child gives null, which
                        // takes the else branch.
                        val itemView = recyclerView.getChildAt(i)
                        if (itemView is ImageView) {
                            // For example, paging to page 2 while child 2 is an ImageView makes
                            // that view the viewer's source.
                            imageViewer.updateSrcView(itemView)
                        } else {
                            // A child that is not itself an ImageView, such as a layout that wraps
                            // one, clears the source view.
                            imageViewer.updateSrcView(null)
                        }
                    }
                },
                SmartGlideImageLoader(errorImage ?: errImgRes, headerKey ?: "", headerValue ?: ""),
                longPressListener
            )
            .show()
    }

    /**
     * showSingleDragPhotoView 显示单张图片
     * @param context
     * @param srcView 原控件 位置
     * @param url 图片地址
     * @param isInfinite
     * @param placeholderColor 无图情况背景色
     * @param placeholderStroke 无图情况描边颜色
     * @param placeholderRadius 无图情况描边圆角
     * @param isShowSaveBtn
     * @param bgColor 背景色
     * @param errImgRes 加载出错后显示的图片
     * photoUrl is another name of url; showSaveButton, isShowSaveButton, isShowDownload and
     * isShowLongPressDialog (saving is what the viewer offers) of isShowSaveBtn.
     */
    fun showSingleDragPhotoView(
        context: Context,
        srcView: ImageView? = null,
        url: String? = null,
        //网络图片添加header
        headerKey: String? = "",
        headerValue: String? = "",
        isInfinite: Boolean = false,
        placeholderColor: Int = ContextCompat.getColor(context, R.color.color_666666),
        placeholderStroke: Int = ContextCompat.getColor(context, R.color.color_666666),
        placeholderRadius: Int = XPopupUtils.dp2px(context, 3f),
        isShowSaveBtn: Boolean = false,
        xPopupAbstract: XPopupAbstract? = null,
        bgColor: Int = Color.BLACK,
        errImgRes: Int = R.drawable.image_error_hodler,
        longPressListener: OnImageViewerLongPressListener? = null,
        photoUrl: String? = null, isDestroyOnDismiss: Boolean = false,
        showSaveButton: Boolean? = null, isShowSaveButton: Boolean? = null, isShowDownload: Boolean? = null,
        isShowLongPressDialog: Boolean? = null
    ) {
        // isDestroyOnDismiss defaults to false here, so the popup is kept after dismissal unless
        // the caller asks otherwise.
        val builder = XPopup.Builder(context)
            .isTouchThrough(false)
            .isDestroyOnDismiss(isDestroyOnDismiss)
        // The callback is only registered when an XPopupAbstract is given. Only onCreated and
        // onDismiss reach it; the other hooks do nothing.
        if (xPopupAbstract != null) {
            builder.setPopupCallback(
                object : XPopupCallback {
                    override fun onCreated(popupView: BasePopupView) {
                        // Passes the newly created popup to the caller.
                        xPopupAbstract.onCreated(popupView)
                    }

                    override fun onShow(popupView: BasePopupView) {}

                    override fun onDismiss(popupView: BasePopupView) {
                        // Tells the caller when the popup has been dismissed.
                        xPopupAbstract.onDismiss(popupView)
                    }

                    override fun beforeShow(popupView: BasePopupView) {}

                    override fun beforeDismiss(popupView: BasePopupView) {}

                    // Returns true on every back press, whatever the XPopupAbstract does.
                    override fun onBackPressed(popupView: BasePopupView): Boolean {
                        return true
                    }

                    override fun onDrag(
                        popupView: BasePopupView,
                        value: Int,
                        percent: Float,
                        upOrLeft: Boolean
                    ) {
                    }

                    override fun onKeyBoardStateChanged(popupView: BasePopupView, height: Int) {}

                    override fun onClickOutside(popupView: BasePopupView) {}
                })
        }
        // The save-button flag is the first non-null of showSaveButton, isShowSaveButton,
        // isShowDownload and isShowLongPressDialog, else isShowSaveBtn. For example,
        // isShowDownload = true with isShowSaveBtn = false shows the button. When both url and
        // photoUrl are null, the viewer gets an empty string.
        builder.asImageViewer(
                srcView,
                url ?: photoUrl ?: "",
                isInfinite,
                placeholderColor,
                placeholderStroke,
                placeholderRadius,
                showSaveButton ?: isShowSaveButton ?: isShowDownload ?: isShowLongPressDialog ?: isShowSaveBtn,
                bgColor,
                SmartGlideImageLoader(errImgRes, headerKey ?: "", headerValue ?: ""),
                longPressListener
            )
            .show()
    }
}
