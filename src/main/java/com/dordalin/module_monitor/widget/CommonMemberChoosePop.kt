/*
 * Shows a bottom popup for picking members from allList minus eliminateList, either one member or
 * several. onCreate copies the lists, clears every isChoose flag and builds a letter-grouped list
 * with firstLetterSearch. The RecyclerView shows that grouped list until the search box has text,
 * and then shows matching members instead. Each result reaches OnChooseCallback.onChooseMember,
 * either from tapping a row or from the Done button after its checks, and the popup is dismissed
 * before the callback runs. Call showPopView to display it.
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
 * 成员选择框
 * @param context 上下文
 * @param isSingleChoose 是否单选模式，默认多选
 * @param isCanEmpty 检查勾选列表是否可以为空，默认不能
 * @param eliminateList 需要排除的人
 * @param allList 所有可选人集合
 */
class CommonMemberChoosePop(
    context: Context,
    private var isSingleChoose:Boolean=false,
    private var isCanEmpty:Boolean=false,
    private var eliminateList: ArrayList<MemberBean>,
    private var allList: ArrayList<MemberBean>,
    private val onChooseMemberCallback: OnChooseCallback
) : BottomPopupView(context) {

    /**
     * Created in onCreate and null before that, so every use goes through ?.
     */
    private var usersAdapter: AllMemberAdapter?=null

    /**
     * Excluded members; list holds the selectable rest and is the source for both search results
     * and the Done button.
     */
    private val subList=ArrayList<MemberBean>()
    private val list=ArrayList<MemberBean>()

    override fun getImplLayoutId(): Int {
        return R.layout.u_common_member_choose_pop_layout
    }

    override fun onCreate() {
        // Clearing first keeps a repeated onCreate from adding the constructor lists twice.
        subList.clear()
        list.clear()
        subList.addAll(eliminateList)
        list.addAll(allList)
        // Removal uses MemberBean equality, so an excluded entry must be equal to the one in
        // allList to be taken out.
        list.removeAll(subList)
        // These are the same objects held by allList, so the caller's isChoose flags are cleared
        // too, and every opening starts with nothing checked.
        for (item in list){
            item.isChoose=false
        }

        if (isSingleChoose){
            findViewById<AppCompatButton>(R.id.btnDone)?.visibility=View.GONE
        }

        // The letter index is only shown for more than ten members, so 11 shows it and 10 does
        // not.
        if (list.size>10){
            findViewById<SideBar>(R.id.sideBar)?.visibility=View.VISIBLE
        }

        findViewById<RecyclerView>(R.id.userRV)?.let {
            it.layoutManager=LinearLayoutManager(it.context,RecyclerView.VERTICAL,false)
            usersAdapter= AllMemberAdapter(ArrayList())
            usersAdapter?.isSingleChoose(isSingleChoose)
            // Rows with type 0 are letter headers and are ignored, and in both modes a tap on any
            // other row closes the popup at once with a one-member list.
            usersAdapter?.setOnItemClickListener { adapter, view, position ->
                val item=adapter.data[position] as MemberBean
                // 字母分组标题项不可选
                if (item.type!=0){
                    val mList=ArrayList<MemberBean>()
                    mList.add(item)
                    dismiss()
                    onChooseMemberCallback.onChooseMember(mList)
                }
            }
            // Must run before addData, because it is what fills actUserList.
            firstLetterSearch(list)
            it.adapter=usersAdapter
            usersAdapter?.addData(actUserList)
        }

        findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Matches are found in nickName or userName, case-sensitive, and a null name
                // counts as empty, so the results are flat and unsorted.
                if (!StringUtils.isEmpty(s)){
                    // The sidebar is hidden because its jump positions refer to actUserList, not
                    // to the filtered rows.
                    findViewById<SideBar>(R.id.sideBar)?.visibility=View.GONE
                    val keyword=s as CharSequence
                    usersAdapter?.data?.clear()
                    usersAdapter?.addData(list.filter {
                        val nickName=it.nickName?:""
                        val userName=it.userName?:""
                        nickName.contains(keyword)||userName.contains(keyword)
                    })
                }else{
                    // Clearing the box restores the grouped list and the sidebar whose positions
                    // match it.
                    findViewById<SideBar>(R.id.sideBar)?.visibility=View.VISIBLE
                    usersAdapter?.data?.clear()
                    usersAdapter?.addData(actUserList)
                }
            }

        })

        findViewById<AppCompatButton>(R.id.btnDone)?.setOnClickListener {
            // The selection is read from list, not from the adapter, so members checked and then
            // filtered out of view still count.
            val mList=list.filter {
                it.isChoose
            }
            // With isCanEmpty the checks are skipped, so an empty list, or more than one member in
            // single mode, is passed on as-is.
            if (isCanEmpty){
                dismiss()
                onChooseMemberCallback.onChooseMember(ArrayList(mList))
            }else{
               when {
                    mList.isEmpty() -> {
                        "请选择成员".toastTipMiddle()
                    }
                    isSingleChoose&&mList.size>1 -> {
                        "只能选择一个成员".toastTipMiddle()
                    }
                    else -> {
                        dismiss()
                        onChooseMemberCallback.onChooseMember(ArrayList(mList))
                    }
                }
            }

        }

        findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * TreeMap keeps the letter keys sorted, which fixes the order of the groups.
     */
    private val memberMap= TreeMap<String, ArrayList<MemberBean>>()

    /**
     * A flat list with a type 0 header before each letter's members, and it is what the unsearched
     * view shows.
     */
    private val actUserList=ArrayList<MemberBean>()

    /**
     * 对人员名字进行拼音首字母筛选
     * @param list 人员集合
     */
    private fun firstLetterSearch(list:ArrayList<MemberBean>){
        // Members with an empty nickName are left out of the groups and can only be reached
        // through search by userName.
        for (item in list){
            if (!StringUtils.isEmpty(item.nickName)){
                val mSortKey=PinyinUtils.getPinyinFirstLetter(item.nickName)
                val key=mSortKey.uppercase()
                if (!memberMap.containsKey(key)){
                    val mList=ArrayList<MemberBean>()
                    mList.add(item)
                    memberMap[key]=mList
                }else{
                    memberMap[key]?.add(item)
                }
            }
        }
        // With members Ann, Amy and Bob, this gives [A header, Ann, Amy, B header, Bob].
        for (key in memberMap.keys){
            val bean=MemberBean()
            bean.type=0
            bean.nickName=key
            actUserList.add(bean)
            memberMap[key]?.let {
                actUserList.addAll(it)
            }
        }
        // Maps each letter to its header position in actUserList, e.g. A→0 and B→3 in the example
        // above.
        val mIndex=HashMap<String, Int>()
        actUserList.forEachIndexed { index, memberBean ->
            if (memberBean.type==0){
                mIndex[memberBean.nickName?:""]=index
            }
        }
        findViewById<SideBar>(R.id.sideBar)?.setDataResource(memberMap.keys.toTypedArray())
        findViewById<SideBar>(R.id.sideBar)?.setOnStrSelectCallBack { index, selectStr ->
            if (mIndex[selectStr] != null) {
                findViewById<RecyclerView>(R.id.userRV)?.let {
                    val manager=it.layoutManager
                    if (manager is LinearLayoutManager){
                        // An offset of 0 puts the header at the top of the list.
                        manager.scrollToPositionWithOffset(mIndex[selectStr]!!, 0)
                    }
                }
            }
        }
    }

    override fun getMaxHeight(): Int {
        // Caps the popup at 90% of the app screen height.
        return (ScreenUtils.getAppScreenHeight()*0.9).toInt()
    }

    fun showPopView(){
        // View mode, no drag, no shifting for the keyboard and no auto-focus on the search box.
        XPopup.Builder(context)
            .isViewMode(true)
            .enableDrag(false)
            .moveUpToKeyboard(false)
            .autoFocusEditText(false)
            .asCustom(this).show()
    }
}
