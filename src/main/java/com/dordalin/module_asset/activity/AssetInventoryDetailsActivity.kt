/*
 * Shows a read-only detail screen for one inventoried asset, passed in as a serializable AssetBean
 * through jump and read back in initEvents. initEvents copies the bean's text fields into labels
 * and picks a status label and background from inventoryStatus. It then parses inventoryImageUrl
 * as a JSON list of ServerFileBean and, when that list has entries, fills a four-column grid.
 * Tapping a grid item opens a photo viewer or a video player, depending on what FileUtils makes of
 * the item's URL.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.utils.DensityUtil
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.ImageOrVideoAdapter
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.widget.rv.FullyGridLayoutManager
import com.drarerix.lib_base.widget.rv.RecyclerGridView
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

class AssetInventoryDetailsActivity : BaseActivity() {


    companion object {
        /**
         * Extra key shared by jump and initEvents; the bean only arrives if both use this same
         * key.
         */
        private const val ASSET_BEAN = "asset_bean"

        @JvmStatic
        fun jump(context: Context, bean: AssetBean) {
            val intent = Intent(context, AssetInventoryDetailsActivity::class.java)
            intent.putExtra(ASSET_BEAN, bean)
            context.startActivity(intent)
        }
    }

    private var bean: AssetBean? = null

    override fun getLayoutResId(): Int {
        return R.layout.u_activity_asset_inventory_details
    }

    override fun initEvents() {
        // A missing extra, or one of another type, leaves bean null; every label below then gets
        // null text and the status falls to the else branch.
        bean = intent?.getSerializableExtra(ASSET_BEAN) as? AssetBean
        findViewById<TextView>(R.id.tvAssetName)?.text = bean?.name
        findViewById<TextView>(R.id.tvAssetSpec)?.text = bean?.spec
        findViewById<TextView>(R.id.tvCode)?.text = bean?.code
        findViewById<TextView>(R.id.tvTaskUserName)?.text = bean?.taskUserName
        findViewById<TextView>(R.id.tvLiableUserName)?.text = bean?.liableUserName
        findViewById<TextView>(R.id.tvInventoryNumAfter)?.text = bean?.inventoryNumAfter
        findViewById<TextView>(R.id.tvInventoryNumberUnit)?.text = bean?.inventoryNumberUnit
        // Only the exact string "0" gives the not-yet-counted label and background; any other
        // value, null included, shows the counted one.
        if (bean?.inventoryStatus == "0") {
            findViewById<TextView>(R.id.tvInventoryStatus)?.text = "未盘点"
            findViewById<TextView>(R.id.tvInventoryStatus)?.setBackgroundResource(R.drawable.bac_solid_r_30_jinxingzhong)
        } else {
            findViewById<TextView>(R.id.tvInventoryStatus)?.text = "已盘点"
            findViewById<TextView>(R.id.tvInventoryStatus)?.setBackgroundResource(R.drawable.bac_solid_r_30_yiwancheng)
        }

        // A null field is replaced by an empty JSON array, so the parser is always given array
        // text rather than null.
        val list = bean?.inventoryImageUrl ?: "[]"
        val beans =
            GsonUtils.fromJson<MutableList<ServerFileBean>>(list, GsonUtils.getListType(ServerFileBean::class.java))
        if (!beans.isNullOrEmpty()) {
            val urls = beans.map { it.url }
            if (urls.isNullOrEmpty()) {
                findViewById<RecyclerGridView>(R.id.recyclerViewNetImage)?.visibility = View.GONE
            } else {
                findViewById<RecyclerGridView>(R.id.recyclerViewNetImage)?.apply {
                    // Change animations on the grid's SimpleItemAnimator are switched off; if the
                    // grid has no animator at all, this step is skipped.
                    val animator = this.itemAnimator as SimpleItemAnimator?
                    if (animator != null) {
                        animator.supportsChangeAnimations = false
                    }
                    // The 8 dp gap is converted to pixels for the screen density, and the 4 here
                    // matches the span count of the layout manager below.
                    this.addItemDecoration(
                        GridSpacingItemDecoration(
                            4, DensityUtil.dip2px(
                                this@AssetInventoryDetailsActivity, 8f
                            ), false
                        )
                    )
                    this.layoutManager = FullyGridLayoutManager(
                        activity, 4, GridLayoutManager.VERTICAL, false
                    )

                    // The adapter starts empty and receives the parsed beans after the listener is
                    // set. The listener indexes beans by position, so the adapter's list and beans
                    // must stay in the same order.
                    this.adapter = ImageOrVideoAdapter(mutableListOf()).apply {

                        setOnItemClickListener { adapter, view, pos ->
                            if (FileUtils.isImage(beans[pos].url)) {
                                // An image URL opens in a draggable single-photo viewer; a URL
                                // that FileUtils treats as neither image nor video does nothing on
                                // tap.
                                DragPhotoViewUtils.showSingleDragPhotoView(
                                    this@AssetInventoryDetailsActivity, null, beans[pos].url
                                )
                            } else if (FileUtils.isVideo(beans[pos].url)) {
                                // A video plays from its URL with an Authorization header whose
                                // value is "Bearer " followed by the token from UserInfoStore.
                                PlayUtils.playVideo(
                                    beans[pos].url,
                                    this@AssetInventoryDetailsActivity.supportFragmentManager,
                                    "Authorization",
                                    "Bearer " + UserInfoStore.getToken()
                                )
                            }
                        }
                    }
                    (this.adapter as ImageOrVideoAdapter).addData(beans)
                }
            }
        }
    }
}
