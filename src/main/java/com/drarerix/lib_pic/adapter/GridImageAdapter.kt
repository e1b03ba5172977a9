/*
 * Backs a grid of picked media, with one extra add cell while the list is under the limit. Each
 * cell is a square frame that holds an image and a delete mark, and binding gives it the add look
 * or the media look by position. Deleting from a cell or from the preview goes through remove,
 * which edits data and redraws the grid. The add cell opens PictureSelector from the fragment
 * holding the view, or else from the context, with the current list already selected.
 */
package com.drarerix.lib_pic.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drarerix.lib_pic.bean.PicSelectorType
import com.drarerix.lib_pic.engine.ExoPlayerEngine
import com.drarerix.lib_pic.engine.GlideEngine
import com.drarerix.lib_pic.engine.ImageFileCompressEngine
import com.drarerix.lib_pic.engine.MeSandboxFileEngine
import com.drarerix.lib_pic.utils.PicUtils
import com.drarerix.lib_pic.utils.PreviewUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.luck.picture.lib.language.LanguageConfig

/**
 * Upload grid: a square thumbnail with a delete mark per picked item, then, while fewer than
 * maxSelectNum are picked, an add cell that opens the gallery. The picked list comes back as
 * PictureConfig.CHOOSE_REQUEST to onActivityResult of the fragment holding the grid (else of the
 * activity), where the caller puts it into [data]. Tapping an item previews it, with delete.
 */
class GridImageAdapter @JvmOverloads constructor(
    private val context: Context,
    val data: ArrayList<LocalMedia>,
    private val type: PicSelectorType = PicSelectorType.TYPE_IMAGE,
    private val maxSelectNum: Int = 9
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Deletions made in the preview screen go through the same remove. Long-press download is left
     * unhandled by returning false.
     */
    private val previewListener = object : OnExternalPreviewEventListener {
        override fun onPreviewDelete(position: Int) = remove(position)

        override fun onLongPressDownload(context: Context, media: LocalMedia) = false
    }

    /**
     * With maxSelectNum 9, three picked items give four cells, and nine give nine cells with no
     * add cell.
     */
    override fun getItemCount() = if (data.size < maxSelectNum) data.size + 1 else data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cell = object : FrameLayout(parent.context) {
            // Passing the width spec as the height makes every cell square.
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        }
        val dp = parent.resources.displayMetrics.density
        // onBindViewHolder finds the image as child 0 and the delete mark as child 1, so this
        // order must stay.
        cell.addView(ImageView(parent.context), FrameLayout.LayoutParams(-1, -1))
        cell.addView(ImageView(parent.context).apply { setImageResource(android.R.drawable.ic_delete) },
            FrameLayout.LayoutParams((22 * dp).toInt(), (22 * dp).toInt(), Gravity.END or Gravity.TOP))
        return object : RecyclerView.ViewHolder(cell) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = holder.itemView as ViewGroup
        val image = cell.getChildAt(0) as ImageView
        val delete = cell.getChildAt(1)
        if (position == data.size) {
            // Cancels any load still running for a recycled cell, so an old thumbnail cannot land
            // on the add cell.
            Glide.with(image).clear(image)
            image.scaleType = ImageView.ScaleType.CENTER
            image.setImageResource(android.R.drawable.ic_input_add)
            delete.visibility = View.GONE
            cell.setOnClickListener { pick(it) }
        } else {
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(image).load(data[position].availablePath).centerCrop().into(image)
            delete.visibility = View.VISIBLE
            // The position is read at click time, so it follows earlier removals; a stale -1 is
            // ignored by remove.
            delete.setOnClickListener { remove(holder.bindingAdapterPosition) }
            cell.setOnClickListener {
                PreviewUtils.preview(context, holder.bindingAdapterPosition, data, previewListener)
            }
        }
    }

    private fun remove(position: Int) {
        if (position !in data.indices) return
        data.removeAt(position)
        // A full refresh is needed because removing at the limit brings back the add cell, so the
        // count does not simply drop by one.
        notifyDataSetChanged()
    }

    private fun pick(view: View) {
        val fragment = try {
            // findFragment throws IllegalStateException when the view is not inside a fragment's
            // view, and the gallery then opens from the context.
            FragmentManager.findFragment<Fragment>(view)
        } catch (e: IllegalStateException) {
            null
        }
        val selector = if (fragment != null) PictureSelector.create(fragment) else PictureSelector.create(context)
        selector.openGallery(
            when (type) {
                PicSelectorType.TYPE_IMAGE -> SelectMimeType.ofImage()
                PicSelectorType.TYPE_VIDEO -> SelectMimeType.ofVideo()
                PicSelectorType.TYPE_IMAGE_VIDEO -> SelectMimeType.ofAll()
            }
        )
            .isWithSelectVideoImage(type == PicSelectorType.TYPE_IMAGE_VIDEO)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setVideoPlayerEngine(ExoPlayerEngine())
            .setCompressEngine(ImageFileCompressEngine(PicUtils.ONE_M_SIZE))
            .setSandboxFileEngine(MeSandboxFileEngine())
            .setLanguage(LanguageConfig.CHINESE)
            .setMaxSelectNum(maxSelectNum)
            .setMaxVideoSelectNum(maxSelectNum)
            .setSelectedData(data)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }
}
