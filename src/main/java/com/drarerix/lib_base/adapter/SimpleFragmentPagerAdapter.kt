/*
 * Serves a fixed list of fragments to a ViewPager, with optional tab titles; under the
 * resume-only-current behavior, only the visible page's fragment reaches the resumed state.
 */
package com.drarerix.lib_base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 *  desc: 通用FragmentPagerAdapter
 */
open class SimpleFragmentPagerAdapter
/**
 * @param fragments FragmentList
 * @param titles    TabList，可null
 */
constructor(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<CharSequence>? = null
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // Titles, when given, must pair one-to-one with fragments so that getPageTitle can index them
    // by the same position. A null list skips the check.
    init {
        if (titles != null && titles.size != fragments.size) {
            throw IllegalArgumentException("Fragments and titles list size must match!")
        }
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return fragments[position].hashCode().toLong()
    }
}
