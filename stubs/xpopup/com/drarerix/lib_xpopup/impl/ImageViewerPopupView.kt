// Stands in for XPopup's ImageViewerPopupView (asImageViewer): full-screen pager of zoomable images with an index and an optional save button
package com.drarerix.lib_xpopup.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.drarerix.lib_xpopup.core.BasePopupView
import com.drarerix.lib_xpopup.interfaces.OnImageViewerLongPressListener
import com.drarerix.lib_xpopup.interfaces.OnSrcViewUpdateListener
import com.drarerix.lib_xpopup.photoview.PhotoView
import com.drarerix.lib_xpopup.util.SmartGlideImageLoader
import com.drarerix.lib_xpopup.util.XPopupUtils

/** A tap on an image closes the viewer; "indicator" shows "n/size"; "save" (when shown) saves the current image. */
class ImageViewerPopupView(context: Context) : BasePopupView(context) {
    var urls: List<Any> = emptyList()
    /** Index into urls of the image on screen. */
    var position = 0
        private set
    /**
     * This stub only stores srcView and plays no transition from it. XPopup animates the image out
     * of the source view on show and back into it on dismiss.
     */
    var srcView: ImageView? = null
        private set
    var isInfinite = false
    var isShowSaveBtn = false
    var bgColor = Color.BLACK
    var placeholder: Drawable? = null
    var imageLoader = SmartGlideImageLoader()
    var srcViewUpdateListener: OnSrcViewUpdateListener? = null
    var longPressListener: OnImageViewerLongPressListener? = null
    private lateinit var indicator: TextView

    fun setSrcView(view: ImageView?, position: Int) { srcView = view; this.position = position }
    fun updateSrcView(view: ImageView?) { srcView = view }

    override fun defaultWidth() = LayoutParams.MATCH_PARENT
    override fun defaultHeight() = LayoutParams.MATCH_PARENT

    /** Placeholder drawn while an image loads, from the colour, stroke and corner radius given; -1 colours leave it out. */
    fun setPlaceholder(color: Int, stroke: Int, radius: Int) {
        placeholder = if (color == -1) null else GradientDrawable().apply {
            setColor(color); cornerRadius = radius.toFloat()
            if (stroke != -1) setStroke(XPopupUtils.dp2px(context, 1f), stroke)
        }
    }

    override fun onCreate() {
        val size = urls.size
        val loop = isInfinite && size > 1
        val pager = RecyclerView(context).apply {
            setBackgroundColor(bgColor)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // When looping with more than one image, this stub offers 200 rounds of the list
                // and starts in the middle, so a user can reach an end after about 100 rounds in
                // either direction. XPopup's looping pager uses a count of Integer.MAX_VALUE / 2.
                override fun getItemCount() = if (loop) size * 200 else size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(PhotoView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        setOnClickListener { dismiss() }
                        setOnLongClickListener { longPressListener?.onLongPressed(this@ImageViewerPopupView, position); true }
                    }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) =
                    imageLoader.loadImage(pos % size, urls[pos % size], holder.itemView as ImageView, placeholder)
            }
            val snap = PagerSnapHelper().also { it.attachToRecyclerView(this) }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, state: Int) {
                    if (state != RecyclerView.SCROLL_STATE_IDLE) return
                    val p = snap.findSnapView(layoutManager)?.let { rv.getChildAdapterPosition(it) } ?: return
                    if (p < 0 || p % size == position) return
                    position = p % size
                    showIndex()
                    srcViewUpdateListener?.onSrcViewUpdate(this@ImageViewerPopupView, position)
                }
            })
            scrollToPosition(if (loop) size * 100 + position else position)
        }
        popupContentView.addView(pager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val margin = XPopupUtils.dp2px(context, 16f)
        indicator = XPopupUtils.label(context, "", 16f, Color.WHITE, "indicator")
        popupContentView.addView(indicator, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = margin })
        if (isShowSaveBtn) popupContentView.addView(XPopupUtils.label(context, "保存", 15f, Color.WHITE, "save").apply {
            setOnClickListener { imageLoader.saveImage(context, this@ImageViewerPopupView.urls[position]) }
        }, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END).apply { bottomMargin = margin; rightMargin = margin })
        showIndex()
    }

    private fun showIndex() {
        indicator.text = if (urls.size > 1) "${position + 1}/${urls.size}" else ""
    }
}
