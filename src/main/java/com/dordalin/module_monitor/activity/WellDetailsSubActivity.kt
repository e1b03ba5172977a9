/*
 * Shows the details of one well-like item in two swipeable pages, a real-time page and a history
 * page, hosted in a ViewPager. The caller starts it through jump, which packs a WellBean and an
 * index into the intent, and initEvents reads them back, builds both fragments from the bean and
 * wires the title bar, pager and more-operation button. Picking another item in the choose dialog
 * replaces the activity's bean and index and forwards the new bean to both fragments. The title
 * suffix follows the bean's type, and the title row is shown only in portrait.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.fragment.HistoryDataFragment
import com.dordalin.module_monitor.fragment.RealTimeFragment
import com.dordalin.module_monitor.listener.BottomDialogOperationCallback
import com.dordalin.module_monitor.widget.SubWellChooseDialog
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseFragment
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.ScreenUtils

import kotlinx.android.synthetic.main.main_activity_well_details_sub.*

import kotlin.jvm.JvmStatic

class WellDetailsSubActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun jump(context: Context,currentIndex:Int, wellBean: WellBean) {
            val intent = Intent(context, WellDetailsSubActivity::class.java)
            // The bean and index travel in a nested Bundle stored under the BUNDLE key, so
            // initEvents must read them through getBundleExtra(BUNDLE) rather than directly from
            // the intent extras.
            val bundle=Bundle()
            bundle.putSerializable(WELL_BEAN, wellBean)
            bundle.putInt(CURRENT_INDEX, currentIndex)
            intent.putExtra(BUNDLE,bundle)
            context.startActivity(intent)
        }

        /**
         * These keys are shared by jump and initEvents, and both sides must use the same strings.
         */
        private const val WELL_BEAN = "well_bean"
        private const val CURRENT_INDEX = "current_index"
        private const val BUNDLE = "bundle"
    }
    override fun getLayoutResId(): Int {
        return R.layout.main_activity_well_details_sub
    }

    /**
     * Holds the item currently shown; it is replaced by the dialog callback and by setTitleText.
     */
    private var wellBean: WellBean?=null
    private var wellChooseDialog:SubWellChooseDialog?=null
    /**
     * Stays -1 until initEvents reads it; -1 is also the fallback when the extra is absent.
     */
    private var currentIndex:Int=-1

    /**
     * Index 0 is always the real-time fragment and index 1 the history fragment; later code casts
     * by these positions.
     */
    private var fragments:ArrayList<BaseFragment> = ArrayList()

    override fun initEvents(savedInstanceState: Bundle?) {
        //更改标题样式
        findViewById<TitleBarView>(R.id.titleBar)?.let {page->
            page.titleTextView?.let { tv->
                val drawable=R.drawable.ic_baseline_arrow_drop_down_24
                tv.setCompoundDrawablesWithIntrinsicBounds(0,0,drawable,0)
                tv.setOnClickListener {
                    // The dialog opens only while the pager shows page 0 or 1, which are the only
                    // two pages built here.
                    if (viewPager.currentItem==0){
                        showWellChooseDialog()
                    }else if (viewPager.currentItem==1){
                        showWellChooseDialog()
                    }
                }
            }
        }

        //PORTRAIT竖屏 LANDSCAPE横屏
        if (ScreenUtils.isPortrait()){
            rlTitle?.visibility=View.VISIBLE
        }else if (ScreenUtils.isLandscape()){
            rlTitle?.visibility=View.GONE
        }

        // Without a bean the method returns early, so no fragments are created, the pager gets no
        // adapter and the more-operation button gets no listener.
        wellBean=intent?.getBundleExtra(BUNDLE)?.getSerializable(WELL_BEAN)as WellBean?
        if (wellBean==null){
            return
        }
        currentIndex=intent?.getBundleExtra(BUNDLE)?.getInt(CURRENT_INDEX, -1)?:-1

        fragments.run {
            clear()
            // Both fragments receive the activity's supportFragmentManager and the same bean, so
            // they start out showing the same item.
            add(RealTimeFragment.newInstance(wellBean!!).apply { setFraManager(supportFragmentManager) })
            add(HistoryDataFragment.newInstance(wellBean!!).apply { setFraManager(supportFragmentManager) })
            (fragments[0] as? RealTimeFragment)?.run {
                this.currentIndex = this@WellDetailsSubActivity.currentIndex
            }
            (fragments[1] as? HistoryDataFragment)?.run {
                this.currentIndex = this@WellDetailsSubActivity.currentIndex
            }
        }

        viewPager?.let { viewPager->
            viewPager.offscreenPageLimit = fragments.size
            viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    wellBean?.run {
                        // Type "3" appends "(场站)" and type "4" appends "(井)" on either page; any
                        // other type shows "详情". For example, a bean with type "4" and name "A1"
                        // gives the title "A1(井)".
                        if (type=="3"){
                            when(position){
                                0->{
                                    findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("$name(场站)")
                                }
                                1->{
                                    findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("$name(场站)")
                                }
                                else->{}
                            }
                        }else if (type=="4"){
                            when(position){
                                0->{
                                    findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("$name(井)")
                                }
                                1->{
                                    findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("$name(井)")
                                }
                                else->{}
                            }
                        }else{
                            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("详情")
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // The adapter is set after the listener, and both read the fragments list built above.
            viewPager.adapter=SimpleFragmentPagerAdapter(supportFragmentManager, fragments)
        }

        findViewById<ImageView>(R.id.ivMoreOperation)?.let {
            page->
            page.setOnClickListener {
                // Only the real-time fragment handles the extra operations, and it receives the
                // tapped ImageView.
                var realTimeFragment=fragments[0] as? RealTimeFragment
                realTimeFragment?.run {
                    showMoreOperationDialog(page)
                }
            }

        }
    }

    /**
     * Stores the given bean as the current one, then applies the same title rule as onPageSelected
     * for the page now shown. A null bean is still stored, but the title is left unchanged.
     */
    fun setTitleText(wellBean: WellBean?){
        this.wellBean = wellBean
        wellBean?.run {
            if (type=="3"){
                when(viewPager.currentItem){
                    0->{
                        findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("$name(场站)")
                    }
                    1->{
                        findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("$name(场站)")
                    }
                    else->{}
                }
            }else if (type=="4"){
                when(viewPager.currentItem){
                    0->{
                        findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("$name(井)")
                    }
                    1->{
                        findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("$name(井)")
                    }
                    else->{}
                }
            }else{
                findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("详情")
            }
        }
    }


    private fun showWellChooseDialog(){
        // The dialog is created once and then reused. The index is passed only at construction, so
        // later calls refresh only the well id before showing it again.
        if (wellChooseDialog == null) {
            wellChooseDialog = SubWellChooseDialog(currentIndex, wellBean?.id?:"", object :
                BottomDialogOperationCallback() {

                override fun onClickPositiveBtn(wellBean: WellBean, currentIndex: Int) {
                    this@WellDetailsSubActivity.wellBean=wellBean
                    this@WellDetailsSubActivity.currentIndex=currentIndex
                    (fragments[0] as? RealTimeFragment)?.run {
                        // Inside this run block, currentIndex refers to the callback parameter, so
                        // the real-time fragment takes the index that the dialog chose.
                        this.currentIndex = currentIndex
                    }
                    (fragments[0] as? RealTimeFragment)?.run {
                        onWellChoose(wellBean)
                    }
                    (fragments[1] as? HistoryDataFragment)?.run {
                        onWellChoose(wellBean)
                    }
                }

            })
            wellChooseDialog?.show(supportFragmentManager, true)
        } else {
            LogUtils.e(" wellChooseDialog is not null ")
            wellChooseDialog?.setWellID(wellBean?.id?:"")
            wellChooseDialog?.show(supportFragmentManager, true)
        }
    }

    /**
     * Applies the same portrait and landscape visibility rule that initEvents uses at startup.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //竖屏显示标题布局，横屏隐藏
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlTitle?.visibility=View.VISIBLE
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rlTitle?.visibility=View.GONE
        }

    }

}
