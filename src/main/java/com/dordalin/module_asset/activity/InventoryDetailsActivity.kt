/*
 * Hosts two tabs for one inventory task, an asset list and a task detail view, both built from the
 * InventoryTaskBean passed in the launching Intent. jump stores the bean and initEvents reads it
 * back; if it is missing or of another type, initEvents returns before any fragment or pager is
 * set up. Activity results are forwarded to the asset-list fragment.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.InventoryTaskBean
import com.dordalin.module_asset.fragment.InventoryAssetListFragment
import com.dordalin.module_asset.fragment.InventoryTaskDetailsFragment
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseFragment

class InventoryDetailsActivity : BaseActivity() {
    private var bean: InventoryTaskBean? = null

    private val fragments = java.util.ArrayList<BaseFragment>()


    override fun initEvents() {
        bean = intent?.getSerializableExtra(INVENTORY_BEAN) as? InventoryTaskBean
        // Clearing first keeps a repeated initEvents from stacking duplicate pages.
        fragments.clear()
        fragments.add(InventoryAssetListFragment.newInstance(bean ?: return))
        fragments.add(InventoryTaskDetailsFragment.newInstance(bean ?: return))
        val titles = listOf("盘点资产","任务详情")
        findViewById<ViewPager>(R.id.viewPager)?.adapter =
            SimpleFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        // A limit equal to the page count keeps both fragments alive, so switching tabs does not
        // recreate them.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = fragments.size
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById(R.id.viewPager))

    }

    override fun getLayoutResId(): Int = R.layout.main_activity_inventory_details

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The guard covers the early return in initEvents, which leaves the list empty; results go
        // only to the first page.
        if (fragments.isNotEmpty()) {
            (fragments[0] as? InventoryAssetListFragment)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val INVENTORY_BEAN = "inventory_bean"
        @JvmStatic
        fun jump(context: Context, bean: InventoryTaskBean) {
            context.startActivity(Intent(context, InventoryDetailsActivity::class.java).apply {
                putExtra(INVENTORY_BEAN, bean)
            })
        }
    }
}
