/*
 * Feeds a ViewPager2 from a fixed fragment list, with one page per list entry.
 */
package com.dordalin.module_light.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerFragmentStateAdapter(
    fragment: Fragment,
    val mFragmentList: List<Fragment>
) :
    FragmentStateAdapter(fragment) {
    /**
     * Hands back the list's existing instance for the position, which must lie within the list's
     * size.
     */
    override fun createFragment(position: Int): Fragment {
        return mFragmentList[position]
    }
    override fun getItemCount(): Int {
        return mFragmentList.size
    }
}
