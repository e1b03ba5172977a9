/*
 * Hosts one fragment, picked at runtime by class name, inside a shared layout. The companion
 * starters put the class name, an optional argument bundle and a status-bar flag into the Intent.
 * afterLoadLayout reads them back and removes any copy of that fragment restored under the same
 * tag. It then creates a fresh instance by reflection and adds it to rootLayout, tagged with its
 * class name. Results that reach the activity are passed on to that fragment, and any failure
 * while loading shows a centered failure toast.
 */
package com.drarerix.lib_base.base

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.drarerix.lib_base.R
import com.drarerix.lib_base.ext.toastFailedMiddle

/**
 * ***desc*** :通用可复用的Activity，
 *
 * 1.支持加载进一个Fragment
 *
 * 2.支持额外参数传递
 */
class CommonActivity : BaseActivity() {

    /**当前要加载的Fragment*/
    private var fragment: BaseFragment? = null

    override fun getLayoutResId() = R.layout.activity_common_with_fragment

    override fun afterLoadLayout(savedInstanceState: Bundle?) {
        //是否通用沉浸式
        intent?.getBooleanExtra("is_status_bar_default", true)
        //获取Fragment传递过来的参数
        val params = intent?.getBundleExtra("bundle_params")
        //获取Fragment的名字
        val fragmentName = intent?.getStringExtra("fragment_name")
        // Any exception ends in the error toast instead of a crash. Examples are
        // ClassNotFoundException for an unknown name, an instantiation error when there is no
        // no-argument constructor, and ClassCastException when the class is not a BaseFragment.
        try {
            // Without a fragment name the layout stays empty and no toast is shown.
            if (fragmentName == null) return
            // A non-null savedInstanceState means the activity is being recreated and the old
            // fragment was restored under its tag. Removing it first keeps only one copy in
            // rootLayout.
            if (!(savedInstanceState == null || supportFragmentManager.isDestroyed)) {
                //防止Fragment重叠
                val transaction = supportFragmentManager.beginTransaction()
                val fragment = supportFragmentManager.findFragmentByTag(fragmentName)
                if (fragment != null) {
                    transaction.remove(fragment)
                    // commitNow applies the removal before the add below, and AllowingStateLoss
                    // lets it run even after state was saved.
                    transaction.commitNowAllowingStateLoss()
                }
            }
            //创建对应的Fragment对象
            val fragment = Class.forName(fragmentName).newInstance() as BaseFragment
            // Stored so onActivityResult can forward to it; it stays null when the name is missing
            // or creation fails before this point.
            this.fragment = fragment
            //设置传递过来的参数
            if (params != null) fragment.arguments = params
            //开启事物加载进来
            supportFragmentManager.beginTransaction().add(R.id.rootLayout, fragment, fragmentName).commitNowAllowingStateLoss()
        } catch (e: Exception) {
            showErrorToast()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the hosted fragment handle results of requests this activity started; it does
        // nothing when no fragment was loaded.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    private fun showErrorToast() = "页面加载错误，请稍后重试！".toastFailedMiddle()

    /**
     * Every starter does nothing when context is null. The stored name is later passed to
     * Class.forName, so it must name a BaseFragment subclass fully qualified.
     */
    companion object {

        /**开启新的通用的Activity，里面包含了Fragment*/
        @JvmStatic
        fun startNewFragment(context: FragmentActivity?, clazz: Class<*>, bundle: Bundle? = null, isStatusBarDefault: Boolean = false) {
            context?.apply {
                val intent = Intent(context, CommonActivity::class.java)
                // clazz.name gives the binary name, for example Outer$Inner for a nested class,
                // which Class.forName accepts.
                intent.putExtra("fragment_name", clazz.name)
                if (bundle != null) intent.putExtra("bundle_params", bundle)
                intent.putExtra("is_status_bar_default", isStatusBarDefault)
                startActivity(intent)
            }
        }
        /**开启新的通用的Activity，里面包含了Fragment*/
        @JvmStatic
        fun startNewFragmentForClazzStr(context: FragmentActivity?, clazz: String, bundle: Bundle? = null, isStatusBarDefault: Boolean = false) {
            context?.apply {
                val intent = Intent(context, CommonActivity::class.java)
                intent.putExtra("fragment_name", clazz)
                if (bundle != null) intent.putExtra("bundle_params", bundle)
                intent.putExtra("is_status_bar_default", isStatusBarDefault)
                startActivity(intent)
            }
        }

        /**开启新的通用的Activity，里面包含了Fragment 加入了requestCode*/
        @JvmStatic
        fun startNewFragmentForResult(context: FragmentActivity?, clazz: Class<*>, bundle: Bundle? = null, requestCode: Int, isStatusBarDefault: Boolean = true) {
            context?.apply {
                val intent = Intent(context, CommonActivity::class.java)
                intent.putExtra("fragment_name", clazz.name)
                if (bundle != null) intent.putExtra("bundle_params", bundle)
                intent.putExtra("is_status_bar_default", isStatusBarDefault)
                // The result returns to context with this requestCode; here isStatusBarDefault
                // defaults to true, unlike the other two starters.
                startActivityForResult(intent,requestCode)
            }
        }

    }

}
