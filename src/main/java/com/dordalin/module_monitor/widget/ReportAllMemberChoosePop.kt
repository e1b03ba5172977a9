/*
 * A bottom popup that lists the members of allList not in eliminateList, grouped under uppercase
 * pinyin first-letter header rows, with a side index bar, a keyword filter and a confirm button.
 * onCreate builds the working list, then firstLetterSearch fills memberMap and actUserList, which
 * the adapter shows. The search box swaps the adapter data between a flat filtered list and
 * actUserList. Selection lives in each bean's isChoose flag, which the done button reads back from
 * list; results go out through onChooseMemberCallback.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allenliu.sidebar.SideBar
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.AllMemberAdapter
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.subutil.PinyinUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.core.BottomPopupView
import java.util.TreeMap

/**
 * 人员选择pop
 */
class ReportAllMemberChoosePop(
    context: Context,
    isSingleChoose: Boolean = false,
    private var isCanEmpty: Boolean = false,
    eliminateList: ArrayList<MemberBean>, allList: ArrayList<MemberBean>,
    private val onChooseMemberCallback: OnChooseCallback
) : BottomPopupView(context) {
    //是否单选
    private var isSingleChoose = false

    //已经排除的用户
    private var eliminateList: ArrayList<MemberBean> = ArrayList()

    //所有的用户
    private var allList: ArrayList<MemberBean> = ArrayList()
    /**
     * Created in onCreate only when the RecyclerView is found, so it stays null otherwise and
     * every later use is null-safe.
     */
    private var usersAdapter: AllMemberAdapter? = null

    //需要排除的用户
    private val subList: ArrayList<MemberBean> = ArrayList()

    //排除后的用户
    private val list: ArrayList<MemberBean> = ArrayList()
    /**
     * Grouped display list: each header bean (type 0, nickName holding the letter) is followed by
     * that letter's members, in sorted key order.
     */
    private val actUserList: ArrayList<MemberBean> =
        java.util.ArrayList<MemberBean>() //按照分类后的用户列表

    override fun getImplLayoutId(): Int {
        return R.layout.u_common_member_choose_pop_layout
    }

    /**
     * Runs after the property initializers above, so the constructor arguments replace the empty
     * defaults.
     */
    init {
        this.isSingleChoose = isSingleChoose
        this.eliminateList = eliminateList
        this.allList = allList
    }

    override fun onCreate() {
        subList.clear()
        list.clear()
        subList.addAll(eliminateList)
        list.addAll(allList)
        // Removal relies on MemberBean's equals, so an eliminated entry drops out only if it
        // compares equal to an entry of allList.
        list.removeAll(subList)
        // The beans are the same objects the caller passed in, so this clears any earlier
        // selection on them too.
        for (bean in list) {
            bean.isChoose = false
        }
        if (isSingleChoose) {
            val button = findViewById<AppCompatButton>(R.id.btnDone)
            button?.visibility = View.GONE
        }
        // The index bar is switched on only when more than ten members remain.
        if (list.size > 10) {
            val sideBarLayout = findViewById<SideBar>(R.id.sideBar)
            sideBarLayout?.visibility = View.VISIBLE
        }
        val userRV = findViewById<RecyclerView>(R.id.userRV)
        if (userRV != null) {
            userRV.layoutManager = LinearLayoutManager(userRV.context, RecyclerView.VERTICAL, false)
            usersAdapter = AllMemberAdapter(ArrayList())
            (usersAdapter as AllMemberAdapter).isSingleChoose(isSingleChoose)
            (usersAdapter as AllMemberAdapter).setOnItemClickListener { adapter, view, position ->
                val bean: MemberBean =
                    adapter.data[position] as MemberBean
                // Header rows are not selectable.
                if (bean.type == 0) {
                    return@setOnItemClickListener
                }
                // A tap on a member row closes the popup at once and returns just that member, in
                // either mode.
                val memberBeans = ArrayList<MemberBean>()
                memberBeans.add(bean)
                dismiss()
                onChooseMemberCallback.onChooseMember(memberBeans)
            }
            // Must run before addData, because it is what fills actUserList.
            firstLetterSearch(list)
            userRV.adapter = usersAdapter
            usersAdapter?.addData(actUserList)
        }
        val etSearch = findViewById<EditText>(R.id.etSearchKeyword)
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A non-empty keyword shows a flat list without headers, so the side bar is
                // hidden. The match is a case-sensitive substring test, and a null name never
                // matches.
                if (!StringUtils.isEmpty(s)) {
                    val sideBarLayout = findViewById<SideBar>(R.id.sideBar)
                    sideBarLayout?.visibility = GONE
                    val keyword = s as CharSequence
                    usersAdapter?.data?.clear()
                    usersAdapter?.addData(
                        list.filter { item ->
                            val itemName = item.name ?: ""
                            itemName.contains(keyword)
                        }
                    )
                } else {
                    // An empty box restores the grouped list.
                    val sideBarLayout = findViewById<SideBar>(R.id.sideBar)
                    sideBarLayout?.visibility = VISIBLE
                    usersAdapter?.data?.clear()
                    usersAdapter?.addData(actUserList)
                }
            }
        })
        val btnDone = findViewById<AppCompatButton>(R.id.btnDone)
        btnDone?.setOnClickListener(View.OnClickListener {
            val chooseList: ArrayList<MemberBean> = ArrayList()
            // Scans list rather than the adapter data, so members chosen while a filter was active
            // still count.
            for (bean in list) {
                if (bean.isChoose) {
                    chooseList.add(bean)
                }
            }
            // With isCanEmpty, whatever is flagged is returned, even nothing, and both checks
            // below are skipped.
            if (isCanEmpty) {
                dismiss()
                onChooseMemberCallback.onChooseMember(chooseList)
            } else {
                if (chooseList.isEmpty()) {
                    toastTipMiddle("请选择成员")
                    return@OnClickListener
                }
                // In single-choice mode, more than one flagged member is rejected.
                if (isSingleChoose && chooseList.size > 1) {
                    toastTipMiddle("只能选择一个成员")
                    return@OnClickListener
                }
                dismiss()
                onChooseMemberCallback.onChooseMember(chooseList)
            }
        })
        val ivDismissDialog = findViewById<ImageView>(R.id.ivDismissDialog)
        ivDismissDialog?.setOnClickListener(View.OnClickListener { dismiss() })
    }


    //按拼音首字母分组 不在界面显示出来
    private val memberMap: TreeMap<String, ArrayList<MemberBean>> =
        TreeMap<String, ArrayList<MemberBean>>()

    //需要传入已经过滤之后的成员列表
    private fun firstLetterSearch(memberBeans: ArrayList<MemberBean>) {
        // Example: names with first letters L, Z and L give keys L and Z, and actUserList becomes
        // [L header, L member, L member, Z header, Z member].
        for (item in memberBeans) {
            val memberName = item.name
            val pinyinFirstLetter = PinyinUtils.getPinyinFirstLetter(memberName)
            val uppercase = pinyinFirstLetter.uppercase()
            if (!memberMap.containsKey(uppercase)) {
                val values = java.util.ArrayList<MemberBean>()
                values.add(item)
                memberMap[uppercase] = values
            } else {
                memberMap[uppercase]?.add(item)
            }
        }
        memberMap.keys.forEach { key ->
            val bean = MemberBean()
            bean.type = 0
            bean.nickName = key
            actUserList.add(bean)
            memberMap[key]?.let { members -> actUserList.addAll(members) }
        }
        // Maps each header letter to its row index. For the example above, L maps to 0 and Z maps
        // to 3.
        val dataMap: HashMap<String, Int> =
            java.util.HashMap<String, Int>()
        var index = 0
        actUserList.forEach { value ->
            if (value.type == 0) {
                val nickName = value.nickName ?: ""
                dataMap[nickName] = index
            }
            index++
        }
        // The side bar gets the same sorted keys, so each label it shows has an entry in dataMap.
        val tabList: MutableSet<String> = memberMap.keys
        val sideBarLayout = findViewById<SideBar>(R.id.sideBar)
        if (sideBarLayout != null) {
            sideBarLayout.setDataResource(tabList.toTypedArray())
        }
        val sideBar = findViewById<SideBar>(R.id.sideBar)
        sideBar?.setOnStrSelectCallBack { _, selectStr ->
            val targetPosition = dataMap[selectStr] ?: return@setOnStrSelectCallBack
            val userRV =
                findViewById<RecyclerView>(R.id.userRV)
            val layoutManager = userRV?.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // Puts the header row at the top with zero offset. The positions match only the
                // unfiltered list, which is shown whenever the side bar is visible.
                layoutManager?.scrollToPositionWithOffset(targetPosition, 0)
            }
        }
    }

    override fun getMaxHeight(): Int {
        // Caps the popup at 90% of the app's screen height.
        return (ScreenUtils.getAppScreenHeight() * .9).toInt()
    }

    /**
     * 显示pop
     */
    fun showPopView() {
        // Runs in view mode, with dragging disabled, no shift up when the keyboard appears, and no
        // automatic focus on the search field.
        XPopup.Builder(context).isViewMode(true).enableDrag(false)
            .moveUpToKeyboard(false).autoFocusEditText(false).asCustom(this).show()
    }
}
