/*
 * Forwards each page-change event of a ViewPager2 to a MagicIndicator, so the indicator follows
 * scrolling, page selection and scroll-state changes in step with the pager.
 */
package com.dordalin.module_light.utils;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 和 ViewPager 交互的帮助类
 */
public class ViewPagerHelper {

    /**
     * Each call registers a new callback, and none is removed here, so binding the same pager
     * twice delivers every event to the indicator twice.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager2 viewPager2) {
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
