/*
 * Shows an asset's enable history in a ViewPager linked to a TabLayout. The pager holds a single
 * DepRecordFragment built with the assets ID taken from the intent.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dordalin.module_asset.R
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity

/**
 * 启用历史记录
 */
class DepRecordActivity : BaseActivity() {
    companion object {
        const val ASSETS_ID = "assets_id"

        /**
         * assetsID defaults to an empty string.
         */
        @JvmStatic
        fun jump(context: Context, assetsID: String = "") {
            context.startActivity(
                Intent(
                    context, DepRecordActivity::class.java
                ).putExtra(ASSETS_ID, assetsID)
            )
        }
    }

    override fun initEvents() {
        // Falls back to an empty string when the extra is absent, so the fragment always gets a
        // non-null ID.
        val assets_ID = intent?.getStringExtra(ASSETS_ID) ?: ""
        val fragments = arrayListOf<Fragment>()
        fragments.add(DepRecordFragment.newInstance("2", assets_ID))
        // The single title sits at the same index as the single fragment.
        val titles = arrayListOf(
            "启用",
        )
        findViewById<ViewPager>(R.id.viewPager)?.apply {
            offscreenPageLimit = fragments.size
        }
        findViewById<ViewPager>(R.id.viewPager)?.adapter =
            SimpleFragmentPagerAdapter(
                supportFragmentManager, fragments, titles
            )
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit =
            fragments.size
        // Runs after the pager's adapter is set, so the tab row reflects the adapter's pages.
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(
            findViewById<ViewPager>(
                R.id.viewPager
            )
        )
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_dep_record
    }


}
