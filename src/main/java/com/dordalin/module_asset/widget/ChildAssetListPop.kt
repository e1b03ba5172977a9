/*
 * Bottom popup, four fifths of the screen tall, that lists an asset's child tree in a RecyclerView
 * through NodeSectionAdapter. On creation, setData attaches a vertical LinearLayoutManager and a
 * new adapter. It then walks the children up to seven levels deep, setting each bean's type and
 * isExpanded, and hands the first-level childList to the adapter.
 */
package com.dordalin.module_asset.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.node.NodeSectionAdapter
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class ChildAssetListPop(val mContext:Context,val assetBean:AssetBean) : BaseBottomPopView(mContext){
    /**
     * Stays null when the layout has no recycler view, in which case addData below is skipped.
     */
    private var mAdapter:NodeSectionAdapter? = null
    override fun getImplLayoutId(): Int {
        return R.layout.u_bottom_child_asset_list_pop_layout
    }

    override fun onCreate() {
        setData()
    }

    override fun getPopupHeight(): Int {
        // Same integer arithmetic as the asset detail popup, so a 2400 px screen gives 480 * 4 =
        // 1920.
        return ScreenUtils.getScreenHeight() / 5 * 4
    }

    private fun setData() {
        findViewById<RecyclerView?>(R.id.recycler)?.let {
            it.layoutManager = LinearLayoutManager(mContext)
            mAdapter = NodeSectionAdapter()
            it.adapter = mAdapter
        }
        // Each nesting level gets its depth (1..7) as node type, all expanded
        assetBean.childList.forEach { bean->
            bean.type = 1
            bean.isExpanded = true
            bean.childList.forEach { secondBean->
                secondBean.type = 2
                secondBean.isExpanded = true
                secondBean.childList.forEach { threeBean->
                    threeBean.type = 3
                    threeBean.isExpanded = true
                    threeBean.childList.forEach {fourBean->
                        fourBean.type = 4
                        fourBean.isExpanded = true
                        fourBean.childList.forEach {fiveBean->
                            fiveBean.type = 5
                            fiveBean.isExpanded = true
                            fiveBean.childList.forEach {sixBean->
                                sixBean.type = 6
                                sixBean.isExpanded = true
                                sixBean.childList.forEach {seventhBean->
                                    seventhBean.type = 7
                                    seventhBean.isExpanded = true
                                }
                            }
                        }

                    }
                }
            }
        }
        // The beans are changed in place, so the caller's assetBean tree keeps the new type and
        // isExpanded values after the popup closes. An empty childList gives the adapter an empty
        // list.
        mAdapter?.addData(assetBean.childList)
    }
}
