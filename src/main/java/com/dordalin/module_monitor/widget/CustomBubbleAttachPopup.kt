/*
 * Shows a dark bubble popup attached to an anchor view, with a grid of operation buttons built
 * from operationList. onCreate styles the bubble, sets up the grid and its adapter, then turns
 * each name into an item through toBubbleClickItem and loads them. Tapping a button closes the
 * popup and passes the chosen item to callBack. showPopView measures where the anchor sits on
 * screen and opens this popup through the XPopup builder, below the anchor or above it.
 */
package com.dordalin.module_monitor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.BubbleClickOperationAdapter
import com.dordalin.module_monitor.bean.BubbleClickItem
import com.dordalin.module_monitor.listener.BubbleOperationCallback
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BubbleAttachPopupView
import com.drarerix.lib_xpopup.enums.PopupAnimation
import com.drarerix.lib_xpopup.enums.PopupPosition
import com.drarerix.lib_xpopup.util.XPopupUtils

/**
 * 自定义气泡操作弹窗
 * */
@SuppressLint("ViewConstructor")
class CustomBubbleAttachPopup(context: Context, var operationList: ArrayList<String>, var callBack: BubbleOperationCallback?) : BubbleAttachPopupView(context){


    override fun getImplLayoutId(): Int {
        return R.layout.custom_bubble_popup
    }

    override fun onCreate() {
        bubbleBgColor = ColorUtils.getColor(R.color.color_444444)
        bubbleShadowColor = ColorUtils.getColor(R.color.color_444444)
        arrowWidth = XPopupUtils.dp2px(context, 8f)
        arrowHeight = XPopupUtils.dp2px(context, 9f)
        bubbleRadius = XPopupUtils.dp2px(context, 5f)
        arrowRadius = XPopupUtils.dp2px(context, 2f)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.let { rv->
            //创建适配器对象
            val operationAdapter = BubbleClickOperationAdapter(ArrayList())
            //设置条目点击事件
            operationAdapter.setOnItemClickListener { adapter, _, position ->
                val bubbleClickItem = adapter.data[position] as BubbleClickItem
                // The popup is dismissed first, then the callback gets the item read from the
                // adapter's data at the tapped position.
                dismiss()
                callBack?.onClickItem(bubbleClickItem)
            }
            // The column count uses the size of operationList, capped at 5, before unknown names
            // are dropped. For example, 3 names give 3 columns, and 7 names give 5 columns over
            // two rows.
            rv.layoutManager = GridLayoutManager(rv.context, if (operationList.size<=5) operationList.size else 5)
            rv.adapter = operationAdapter
        }

        //加载数据，未知的操作不显示
        val items = ArrayList<BubbleClickItem>()
        // Names that toBubbleClickItem does not know are skipped. The rest keep their order, duplicates
        // included.
        operationList.forEach { name -> name.toBubbleClickItem()?.let { items.add(it) } }
        (recyclerView?.adapter as? BubbleClickOperationAdapter)?.addData(items)
    }

    /**
     * Maps a known label to an item with its icon and returns null for any other string. "转发" and
     * "翻译" share the same icon.
     */
    private fun String.toBubbleClickItem(): BubbleClickItem? {
        when (this) {
            "复制"->{
                return BubbleClickItem("复制", R.drawable.ic_msg_copy)
            }
            "转发"->{
                return BubbleClickItem("转发", R.drawable.ic_msg_trans)
            }
            "引用"->{
                return BubbleClickItem("引用", R.drawable.ic_msg_quote)
            }
            "下载"->{
                return BubbleClickItem("下载", R.drawable.ic_msg_download)
            }
            "翻译"->{
                return BubbleClickItem("翻译", R.drawable.ic_msg_trans)
            }
            "删除"->{
                return BubbleClickItem("删除", R.drawable.ic_msg_delete)
            }
            "讨论"->{
                return BubbleClickItem("讨论", R.drawable.ic_msg_taolun)
            }
            "撤回"->{
                return BubbleClickItem("撤回", R.drawable.ic_msg_rollback)
            }
            else->{
                return null
            }
        }
    }

    fun showPopView(view: View){
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val actualY: Int = location[1]
        // Compares the anchor's vertical centre with half the app screen height. For example, on a
        // 2000 px screen, a view at y=600 with height 100 has its centre at 650, which is ≤ 1000,
        // so the popup opens below it.
        val relativeY = actualY + view.height / 2
        val isShowBottom = relativeY <= ScreenUtils.getAppScreenHeight()/2

        // The popup is built in view mode with no dimmed background and no touch pass-through. It
        // is destroyed on dismiss and shifted 1 dp to the right of the anchor.
        XPopup.Builder(context)
            .isViewMode(true)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .popupPosition(if (isShowBottom) PopupPosition.Bottom else PopupPosition.Top)
            .isTouchThrough(false)
            .isDestroyOnDismiss(true)
            .atView(view)
            .hasShadowBg(false) // 去掉半透明背景
            .isLightStatusBar(true)
            .offsetX(XPopupUtils.dp2px(context, 1f))
            .asCustom(this)
            .show()
    }

}
