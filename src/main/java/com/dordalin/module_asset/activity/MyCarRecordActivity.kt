/*
 * Hosts a CarRecordRecordFragment under a search box and reloads it as the keyword changes. On
 * start it removes any fragment restored under the same tag, then adds a fresh one to rlContainer.
 * Each text change sets the fragment back to page 1 and asks it for data. getKeyword exposes the
 * trimmed search text, and the clear icon is shown only while the box has text.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.dordalin.module_asset.R
import com.dordalin.module_asset.fragment.CarRecordRecordFragment
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_utils.util.StringUtils

class MyCarRecordActivity : BaseActivity() {
    private var carRecordFragment: CarRecordRecordFragment? = null;
    /**
     * The same tag is used to add the fragment and to find the restored copy later.
     */
    private val fragment_tag = "CarRecordRecordFragment";
    //搜索关键字
    fun getKeyword():String{
        return findViewById<EditText>(R.id.etSearchKeyword)?.text?.toString()?.trim()?:""
    }
    override fun initEvents(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the old fragment. Removing it before the
        // add keeps only one instance in the container.
        if (savedInstanceState != null) {
            val fragment = supportFragmentManager.findFragmentByTag(fragment_tag)
            if (fragment != null) {
                supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
        }
        carRecordFragment = CarRecordRecordFragment()
        supportFragmentManager.beginTransaction().add(R.id.rlContainer,carRecordFragment as Fragment, fragment_tag)
            .commit();
        //搜索框监听事件
        findViewById<EditText>(R.id.etSearchKeyword)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // The check runs on the untrimmed text, so a box holding only spaces still
                    // shows the clear icon.
                    if (StringUtils.isEmpty(s)){
                        this@MyCarRecordActivity.findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.GONE;
                    }else{
                        this@MyCarRecordActivity.findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.VISIBLE;
                    }
                    // Each keyword change starts again from the first page, so the new results
                    // replace the old ones from the top.
                    carRecordFragment?.pageNum = 1
                    carRecordFragment?.requestData();

                }
            })
        }
        // Both ids are routed to onSingleClick.
        setOnClickListener(R.id.ivClearContent,R.id.ivBack)
    }

    override fun onSingleClick(view: View) {
        when(view.id){
            R.id.ivBack -> {
                finish()
            }
            //清除搜索关键字
            R.id.ivClearContent -> {
                // Empties the search field.
                findViewById<EditText>(R.id.etSearchKeyword)?.setTextString("");
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.u_activity_my_car_record
    }

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(Intent(context, MyCarRecordActivity::class.java))
        }
    }
}
