/*
 * Places fragments in one container and shows one at a time, based on the item selected in the
 * bottom navigation. Fragments are added hidden, and each menu item id is mapped to a fragment tag
 * in fragmentTags. When an item is selected, its tag is looked up, every fragment is hidden and
 * the matching one is shown. Callers wire handleNavigationItemSelected into the listener they pass
 * to setupBottomNavigation.
 */
package com.drarerix.lib_customview

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * @Description: 底部导航管理类
 *
 */
class BottomNavigationManager(private val context: Context, private val fragmentManager: FragmentManager, private val bottomNavigationView: BottomNavigationView, private val containerId: Int) {

    /**
     * Maps a menu item id to a fragment tag; addFragments and addMenuItem fill it, and
     * handleNavigationItemSelected reads it.
     */
    private val fragmentTags = mutableMapOf<Int, String>()
    /**
    * 绑定底部导航监听
     * @param listener The [BottomNavigationView.OnNavigationItemSelectedListener]
    */
    fun setupBottomNavigation(listener: BottomNavigationView.OnNavigationItemSelectedListener) {
        bottomNavigationView.setOnNavigationItemSelectedListener(listener)
    }
    /**
     * 添加Fragment
     * @param fragments 底部导航要添加的fragment
     * @param tags 底部导航要添加的fragment对应的tag
     */
    fun addFragments(fragments: List<Fragment>, tags: List<String>) {
        require(fragments.size == tags.size) { "Fragments and Tags lists must have the same length" }
            fragments.forEachIndexed { index, fragment ->
            fragmentManager.beginTransaction()
                .add(containerId, fragment, tags[index])
                .hide(fragment) // Initially hide the fragment
                .commit()

            // Fragments are paired with menu items by position, so the menu must already hold at
            // least as many items as there are fragments, or getItem fails.
            fragmentTags[bottomNavigationView.menu.getItem(index).itemId] = tags[index]
        }
    }

    /**
     * 添加单个底部按钮
     * @param itemId 底部按钮要绑定的id
     * @param iconResId 底部按钮图片id
     * @param title 按钮标题
     * @param fragment 底部按钮要绑定的Fragment
     * @param tag 底部按钮要绑定的Fragment 对应的tag。用于区分显示Fragment
     */
    fun addMenuItem(itemId: Int, iconResId: Int, title: String, fragment: Fragment, tag: String) {
        bottomNavigationView.menu.add(Menu.NONE, itemId, Menu.NONE, title).setIcon(iconResId)
        fragmentManager.beginTransaction()
            .add(containerId, fragment, tag)
            .hide(fragment)
            .commit()

        fragmentTags[itemId] = tag
    }


    /**
     * 根据Tag切换Fragment
     * @param tag 底部导航要绑定的Fragment中任意个的Tag
     */
    fun showFragment(tag: String) {
        val fragment = fragmentManager.findFragmentByTag(tag)
        // Hides every fragment in the manager, not only those added here, each in its own commit.
        fragmentManager.fragments.forEach { f ->
            f?.let {
                fragmentManager.beginTransaction().hide(it).commit()
            }
        }
        fragment?.let {
            fragmentManager.beginTransaction().show(it).commit()
        }
    }

    /**
     * 选中底部导航时的回调
     * @param item MenuItem的实例
     * @return true表示有响应 false表示无响应
     */
    fun handleNavigationItemSelected(item: MenuItem): Boolean {
        fragmentTags[item.itemId]?.let {
            showFragment(it)
            return true
        }
        // An id that was never registered returns false, so the view does not mark that item as
        // selected.
        return false
    }
}
