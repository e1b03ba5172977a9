/*
 * Shows a three-tab query screen (history data, alarms, events) for wells, with a tab strip above
 * a ViewPager2 and a button that opens a well picker. initEvents asks the view model for the well
 * lists. Only when it reports QUERY_WELL_LIST_SUCCESS and LightConstants.wellList has entries does
 * init build the pages and the tab strip; otherwise the empty state is shown. A well picked in the
 * dialog is passed to each of the three child fragments through onWellChoose, so the child pages
 * reload their own data.
 */
package com.dordalin.module_light.fragment

import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.dordalin.module_light.R
import com.dordalin.module_light.adapter.ViewPagerFragmentStateAdapter
import com.dordalin.module_light.bean.WellBean
import com.dordalin.module_light.callback.BottomDialogOperationCallback
import com.dordalin.module_light.constants.LightConstants
import com.dordalin.module_light.utils.ViewPagerHelper
import com.dordalin.module_light.vm.QueryViewModel
import com.dordalin.module_light.widget.ColorFlipPagerTitleView
import com.dordalin.module_light.widget.SubWellChooseDialog
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.LogUtils

import kotlinx.android.synthetic.main.fragment_query.*

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class QueryFragment : BaseVMFragment<QueryViewModel>() {

    /**
     * Child pages in tab order. showWellChooseDialog reaches them by the fixed indexes 0, 1 and 2,
     * so this order must match both pageTitle and the casts there.
     */
    private var mFragments = ArrayList<Fragment>()
    /**
     * Tab labels; their count sets the navigator's tab count and the pager's offscreen limit.
     */
    private var pageTitle: ArrayList<String> = ArrayList()
    private var wellBean: WellBean? = null
    private var wellChooseDialog: SubWellChooseDialog? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_query
    }

    override fun initEvents(view: View) {
        mViewModel.listCurWells()
        mViewModel.listCurWellsSub()
    }

    private fun init() {
        pageTitle.add("历史数据")
        pageTitle.add("报警")
        pageTitle.add("事件")

        mFragments.add(HistoryDataFragment())
        mFragments.add(WarningFragment())
        mFragments.add(EventFragment())
        val adapter = ViewPagerFragmentStateAdapter(this, mFragments)
        viewPager?.adapter = adapter
        // With a limit equal to the tab count (3), pages are not destroyed when the user switches
        // tabs.
        viewPager?.offscreenPageLimit = pageTitle.size

        // Swiping is turned off, so pages change only through tab clicks, which set currentItem.
        viewPager?.isUserInputEnabled = false
        viewPager
            ?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                }
            })

        initMagicIndicator()
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return pageTitle.size//类目数量
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                // Each tab is labelled from pageTitle, and its click selects the pager page with
                // the same index.
                val simplePagerTitleView: ColorFlipPagerTitleView = ColorFlipPagerTitleView(context)
                simplePagerTitleView.text = pageTitle[index]
                simplePagerTitleView.textSize = 17f
                simplePagerTitleView.normalColor = ColorUtils.getColor(R.color.color_444444)
                simplePagerTitleView.selectedColor = ColorUtils.getColor(R.color.color_white)
                simplePagerTitleView.setOnClickListener {
                    viewPager?.currentItem = index//点击事件
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context).apply {
                    // MODE_EXACTLY draws the line at the fixed lineWidth of 10dp rather than at
                    // the title width. The 3dp roundRadius is half the 6dp height, which gives the
                    // line fully round ends.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = UIUtil.dip2px(context, 6.0).toFloat()
                    lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                    roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                    // The two ends of the line move with different interpolators while sliding
                    // between tabs, so the line stretches and shrinks in transit.
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    setColors(ColorUtils.getColor(R.color.color_white))
                }
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(
            magicIndicator,
            viewPager
        )
        // The well-switch button is wired here, after mFragments has been filled, which the index
        // lookups in showWellChooseDialog need.
        setOnClickListener(intArrayOf(R.id.ivChangeWell))
    }

    override fun viewModelClass(): Class<QueryViewModel> {
        return QueryViewModel::class.java
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivChangeWell -> {
                showWellChooseDialog()
            }
        }
    }

    /**
     * 井号切换
     */
    private fun showWellChooseDialog() {
        // The dialog is built once, together with its callback, and kept in wellChooseDialog;
        // later clicks show that same instance again.
        if (wellChooseDialog == null) {
            LogUtils.e(" wellChooseDialog is null ")
            wellChooseDialog = SubWellChooseDialog(object : BottomDialogOperationCallback() {
                override fun onClickPositiveBtn(wellBean: WellBean) {
                    // The picked well replaces the field and is pushed into each child page. A
                    // cast that does not match yields null and leaves that page unchanged.
                    this@QueryFragment.wellBean = wellBean
                    val historyDataFragment = mFragments[0] as? HistoryDataFragment
                    historyDataFragment?.onWellChoose(wellBean)
                    val warningFragment = mFragments[1] as? WarningFragment
                    warningFragment?.onWellChoose(wellBean)
                    val eventFragment = mFragments[2] as? EventFragment
                    eventFragment?.onWellChoose(wellBean)
                }
            })
            wellChooseDialog?.show(childFragmentManager, true)
        } else {
            LogUtils.e(" wellChooseDialog is not null ")
            wellChooseDialog?.show(childFragmentManager, true)
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            QueryViewModel.QUERY_WELL_LIST_SUCCESS -> {
                if (LightConstants.wellList.isNotEmpty()) {
                    // wellBean stays null if the list has no well of type "3".
                    wellBean = LightConstants.wellList.firstOrNull { it.type == "3" }
                    // The pager and tabs are built only here, after a well list with entries has
                    // arrived.
                    init()
                    emptyLayout?.showView()
                } else {
                    // An empty list leaves the pager unbuilt and shows the empty state in its
                    // place.
                    emptyLayout?.showEmpty()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
