/*
 * Hosts two OverhaulRecordFragment tabs for an optional asset and a title-bar action that opens a
 * web form for a new asset overhaul. The asset from the intent goes to both fragments, and the
 * user token from UserInfoStore goes into the form URL passed to WebActivity.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dordalin.module_asset.R
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_utils.util.LogUtils
import kotlinx.android.synthetic.main.main_activity_overhaul_record.*

class OverhaulRecordActivity : BaseActivity() {

    companion object {
        private const val ASSET_BEAN = "asset_bean"

        @JvmStatic
        fun jump(context: Context, assetBean: AssetBean? = null) {
            val intent = Intent(context, OverhaulRecordActivity::class.java)
            // The extra is added only for a non-null asset, so initEvents then reads null.
            assetBean?.run { intent.putExtra(ASSET_BEAN, assetBean) }
            context.startActivity(intent)
        }
    }

    private var assetBean: AssetBean? = null

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_overhaul_record
    }

    override fun initEvents() {
        assetBean = intent?.getSerializableExtra(ASSET_BEAN) as? AssetBean
        val list = ArrayList<Fragment>()
        // The fragment order matches titles: "1" is the tab of repairs the user started, and "all"
        // is the asset's full repair record.
        list.add(OverhaulRecordFragment.newInstance(assetBean,"1"))
        list.add(OverhaulRecordFragment.newInstance(assetBean,"all"))
        val titles = arrayListOf("我发起的维修","资产维修记录")
        // The limit equals the page count (2), so both fragments stay alive while swiping. It is
        // set both before and after the adapter is assigned.
        viewPager?.offscreenPageLimit = list.size
        viewPager?.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, list, titles)
        viewPager?.offscreenPageLimit = list.size
        // The tab labels come from the titles list given to the adapter.
        tabLayout?.setupWithViewPager(viewPager)
        titleBar?.setOnRightTextClickListener {
            // detailId is left blank, and the current token is placed directly into the query.
            val url = HttpConstants.h5_base_url + "businessFlow?" +
                    "system=10" +
                    "&procInsType=INS_ASSET_OVERHAUL" +
                    "&detailId=" +
                    "&userToken=${UserInfoStore.getToken()}" +
                    "&showApplyer=true"
            // The log keeps only the text before "&userToken=", so the token and showApplyer never
            // reach the log.
            LogUtils.e("-asset overhaul-url=${url.substringBefore("&userToken=")}---")
            WebActivity.jump(this, url, "新增资产维修")
        }
    }
}
