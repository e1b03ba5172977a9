/*
 * Shows a bottom popup for picking members from allList minus eliminateList, grouped under
 * upper-case pinyin initial headers with a letter side bar for jumping. onCreate copies both
 * lists, removes excluded members, clears their choice flags, then firstLetterSearch builds the
 * grouped actUserList that the RecyclerView shows. Typing in the search box swaps in a flat,
 * name-filtered list, and clearing it restores the grouped one. Tapping a member row returns that
 * single member at once, while the confirm button returns every flagged member. All results go to
 * onChooseMemberCallback after dismiss.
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
 * 描述：成员选择弹窗
 */
class TransAllMemberChoosePop(
    context: Context,
    private var isSingleChoose: Boolean = false,
    private var isCanEmpty: Boolean = false,
    private var eliminateList: ArrayList<MemberBean>,//排除的成员列表
    private var allList: ArrayList<MemberBean>,//全部成员列表
    private val onChooseMemberCallback: OnChooseCallback,
) : BottomPopupView(context) {

    /**
     * subList holds the excluded members, list the selectable ones, and actUserList the grouped
     * rows (headers plus members) shown when no search is active.
     */
    private var usersAdapter: AllMemberAdapter? = null
    private var subList = ArrayList<MemberBean>()
    private var list = ArrayList<MemberBean>()
    private var actUserList = ArrayList<MemberBean>()
    override fun getImplLayoutId(): Int {
        return R.layout.u_common_member_choose_pop_layout
    }

    /**
     * A TreeMap keeps the initial-letter keys sorted, so the header sections and side bar letters
     * come out in ascending order.
     */
    private val memberMap = TreeMap<String, ArrayList<MemberBean>>()

    override fun onCreate() {
        subList.clear()
        list.clear()

        subList.addAll(eliminateList)
        list.addAll(allList)

        //allList通过对比subList剔除重复部分
        list.removeAll(subList)
        // removeAll relies on MemberBean equality. list holds the same objects as allList, so
        // resetting isChoose also clears the flags on the caller's members.
        for (item in list) {
            item.isChoose = false
        }

        //如果是单选，则隐藏确定按钮
        if (isSingleChoose) {
            findViewById<AppCompatButton>(R.id.btnDone)?.apply {
                visibility = View.GONE
            }
        }

        //如果人数大于某数值，则展示侧边栏
        if (list.size > 10) {
            // The side bar appears only when more than 10 members remain after exclusion, for
            // example 11.
            findViewById<SideBar>(R.id.sideBar)?.apply { visibility = View.VISIBLE }
        }

        //Init RV
        findViewById<RecyclerView>(R.id.userRV)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val mAdapter = AllMemberAdapter(ArrayList())
            mAdapter.isSingleChoose(isSingleChoose)
            mAdapter.setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as MemberBean
                // Type 0 rows are the letter headers built in firstLetterSearch and cannot be
                // chosen.
                if (item.type == 0) return@setOnItemClickListener
                val chooseItem = ArrayList<MemberBean>()
                chooseItem.add(item)
                // Tapping a row returns just that member, even when multi-choice is on.
                dismiss()
                onChooseMemberCallback.onChooseMember(chooseItem)
            }
            usersAdapter = mAdapter

            //实例化数据列表
            firstLetterSearch(list)
            // firstLetterSearch runs first because it fills actUserList, which addData then loads.
            adapter = usersAdapter
            usersAdapter?.addData(actUserList)
        }

        findViewById<EditText>(R.id.etSearchKeyword)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence?, p1: Int,
                    p2: Int, p3: Int
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?, p1: Int, p2: Int,
                    p3: Int
                ) {

                }

                override fun afterTextChanged(p0: Editable?) {
                    // The filter runs over the flat list, so headers drop out and the side bar is
                    // hidden because its positions no longer match. A null name counts as empty
                    // and never matches.
                    if (!StringUtils.isEmpty(p0)) {
                        findViewById<SideBar>(R.id.sideBar)?.apply { visibility = View.GONE }
                        val content = p0 as CharSequence
                        usersAdapter?.data?.clear()
                        usersAdapter?.addData(list.filter { member ->
                            (member.name ?: "").contains(content)
                        })

                    } else {
                        // Clearing the search restores the grouped list built in
                        // firstLetterSearch.
                        findViewById<SideBar>(R.id.sideBar)?.apply { visibility = View.VISIBLE }
                        usersAdapter?.data?.clear()
                        usersAdapter?.addData(actUserList)
                    }
                }
            })
        }

        //确认选择
        findViewById<AppCompatButton>(R.id.btnDone)?.apply {
            setOnClickListener {
                val chooseMembersList = ArrayList<MemberBean>()
                // Choices come from list rather than the adapter data, so members hidden by an
                // active search still count if flagged.
                for (item in list) {
                    if (item.isChoose) chooseMembersList.add(item)
                }

                //是否可为空
                if (isCanEmpty) {
                    // With isCanEmpty set, even an empty selection is returned, and the
                    // single-choice size check is skipped.
                    dismiss()
                    onChooseMemberCallback.onChooseMember(chooseMembersList)
                    return@setOnClickListener
                }

                if (chooseMembersList.isEmpty()) {
                    "请选择成员".toastTipMiddle()
                    return@setOnClickListener
                }

                // The confirm button is hidden in single-choice mode, so this check applies only
                // if the button is reached anyway.
                if (isSingleChoose && chooseMembersList.size > 1) {
                    "只能选择一个成员".toastTipMiddle()
                    return@setOnClickListener
                }
                dismiss()
                onChooseMemberCallback.onChooseMember(chooseMembersList)
            }
        }

        findViewById<ImageView>(R.id.ivDismissDialog)?.apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    private fun firstLetterSearch(list: ArrayList<MemberBean>) {
        //依次添加
        for (item in list) {
            // Members are grouped by the upper-cased pinyin first letter of their name.
            val firstKey = PinyinUtils.getPinyinFirstLetter(item.name).uppercase()
            if (!memberMap.containsKey(firstKey)) {
                val items = ArrayList<MemberBean>()
                items.add(item)
                memberMap[firstKey] = items
            } else {
                memberMap[firstKey]?.add(item)
            }
        }

        //拼接数据
        for (key in memberMap.keys) {
            // Each key gets a header row of type 0 whose nickName carries the letter, followed by
            // that letter's members.
            val keyItem = MemberBean()
            keyItem.type = 0
            keyItem.nickName = key
            actUserList.add(keyItem)

            memberMap[key]?.let { values -> actUserList.addAll(values) }
        }
        var position = 0

        //存储索引位置的HashMap
        val positionMap = HashMap<String, Int>()
        // positionMap maps each letter to its header's row index. For A with two members followed
        // by B, A maps to 0 and B maps to 3.
        for (item in actUserList) {
            if (item.type == 0) {
                positionMap[item.nickName ?: ""] = position
            }
            position++
        }

        findViewById<SideBar>(R.id.sideBar)?.apply {
            setDataResource(memberMap.keys.toTypedArray())
        }

        findViewById<SideBar>(R.id.sideBar)?.apply {
            setOnStrSelectCallBack { _, selectLetter ->
                if (positionMap.containsKey(selectLetter)) {
                    val targetPosition = positionMap[selectLetter]
                    if (targetPosition != null) {
                        // An offset of 0 scrolls the selected letter's header to the top of the
                        // list.
                        val manager = findViewById<RecyclerView>(R.id.userRV)?.layoutManager
                        ((manager) as? LinearLayoutManager)?.scrollToPositionWithOffset(
                            targetPosition,
                            0
                        )
                    }
                }
            }
        }
    }

    override fun getMaxHeight(): Int {
        // The popup height is capped at 90% of the app screen height, for example 1800 for a
        // 2000-pixel screen.
        return (ScreenUtils.getAppScreenHeight() * 0.9).toInt()
    }

    fun showPopView() {
        // The popup opens in view mode with dragging, keyboard move-up and edit text autofocus all
        // turned off.
        XPopup.Builder(context)
            .isViewMode(true)
            .enableDrag(false)
            .moveUpToKeyboard(false)
            .autoFocusEditText(false)
            .asCustom(this)
            .show()
    }

}
