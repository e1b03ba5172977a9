/*
 * Hosts three tab pages behind a bottom navigation bar and starts a set of view-model queries.
 * initEvents builds a map from menu item IDs to fragments, reusing any fragment the fragment
 * manager already holds. Each tab selection goes to showFragment, which hides the visible mapped
 * fragment and shows or adds the chosen one in one immediate transaction. On first creation the
 * asset tab is selected. Each run of initEvents then fires five queries and, when
 * AppConstants.isAsset is set, a version check.
 */
package com.dordalin.module_asset.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.fragment.AssetFragment
import com.dordalin.module_asset.fragment.AssetMineFragment
import com.dordalin.module_asset.fragment.CarFragment
import com.dordalin.module_asset.vm.AssetMainViewModel
import com.dordalin.module_library.constants.AppConstants
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.pgy.Pgy

class AssetMainActivity : BaseVmActivity<AssetMainViewModel>() {
    private var assetFragment: AssetFragment? = null
    private var carFragment: CarFragment? = null
    private var assetMineFragment: AssetMineFragment? = null
    private lateinit var fragments: Map<Int, Fragment>
    /**
     * createFragment matches on these names, and the map below depends on index 0, 1 and 2 pairing
     * with the asset, mine and car tabs.
     */
    private var fragmentsClazz = arrayListOf("AssetFragment", "AssetMineFragment", "CarFragment")


    override fun initEvents(savedInstanceState: Bundle?) {
        assetFragment = AssetFragment()
        carFragment = CarFragment()
        assetMineFragment = AssetMineFragment()
        // The map is built before the listener is attached, because showFragment looks fragments
        // up in it.
        fragments = mapOf(
            R.id.asset_page to createFragment(fragmentsClazz[0]),
            R.id.asset_mine_page to createFragment(fragmentsClazz[1]),
            R.id.car_page to createFragment(fragmentsClazz[2])
        )
        findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.apply {
            // Returning true marks the item as selected. Each time the asset tab is chosen from
            // another tab, its fragment is also asked to refreshApprove.
            setOnNavigationItemSelectedListener {
                showFragment(it.itemId)
                if (it.itemId == R.id.asset_page) {
                    (fragments[R.id.asset_page] as? AssetFragment)?.refreshApprove()
                }
                true
            }
            // With this empty handler set, tapping the current tab calls neither showFragment nor
            // refreshApprove.
            setOnNavigationItemReselectedListener {
            }
        }
        // This runs only on first creation; after recreation the fragment manager brings back its
        // own fragments.
        if (savedInstanceState == null) {
            findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.menu?.findItem(R.id.asset_page)?.apply {

                // The tab is selected and its fragment is shown directly, so the first page
                // appears whether or not the listener fires.
                findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId = R.id.asset_page
                showFragment(R.id.asset_page)
            }
        }
        // These five queries run on each call to initEvents, recreation included.
        mViewModel.queryProject()
        mViewModel.queryAssetType()
        mViewModel.queryGetWayList()
        mViewModel.queryCarAssets()
        mViewModel.queryAssetState()

        if (AppConstants.isAsset) {
            Pgy.checkVersionUpdate(this@AssetMainActivity)
        }


    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Reuses an attached fragment whose class simple name contains the given name, so a restored
     * instance is not duplicated. Otherwise it creates a new fragment, taking the stored
     * carFragment for the car tab. Any other name throws IllegalArgumentException.
     */
    private fun createFragment(clazz: String): Fragment =
        supportFragmentManager.fragments.find {
            it.javaClass.simpleName.contains(clazz)
        } ?: when (clazz) {
            fragmentsClazz[0] -> AssetFragment()
            fragmentsClazz[1] -> AssetMineFragment()
            fragmentsClazz[2] -> carFragment ?: CarFragment()

            else -> throw IllegalArgumentException("argument $clazz is illegal")
        }

    private fun showFragment(menuItemId: Int) {
        // Only a fragment that is both visible and one of the mapped tabs is hidden, so the
        // manager's other fragments are left alone.
        val fragmentToHide =
            supportFragmentManager.fragments.firstOrNull { it.isVisible && fragments.values.contains(it) }
        val fragmentToShow = fragments[menuItemId]
        // A fragment is added once and later only hidden or shown, so each tab stays attached
        // between switches. commitNowAllowingStateLoss applies the change at once and does not
        // throw after state has been saved.
        supportFragmentManager.beginTransaction().apply {
            fragmentToHide?.let {
                if (it.isVisible) hide(it)
            }
            fragmentToShow?.let {
                if (it.isAdded) show(it)
                else add(R.id.flContainer, it)
            }
        }.commitNowAllowingStateLoss()
    }


    override fun onSuccess(successState: Int, successMsg: String) {
    }

    override fun viewModelClass(): Class<AssetMainViewModel> {
        return AssetMainViewModel::class.java
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun getLayoutResId(): Int {
        return R.layout.asset_activity_asset_main
    }
}
