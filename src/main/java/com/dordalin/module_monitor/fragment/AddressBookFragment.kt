/*
 * Loads an address book of members, shows them grouped under first-letter header rows, filters
 * them by keyword while the user types, and lets a side bar jump to a letter. lazyLoadData calls
 * requestData, which asks the view model to load the members. The userList observer keeps the raw
 * list and calls firstLetterSearch to build the grouped list. The adapter then shows that grouped
 * list. Search works on the raw list, and clearing the keyword restores the grouped one. onError
 * picks between a full error page and a toast, based on whether rows are already shown.
 */
package com.dordalin.module_monitor.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ChattingActivity
import com.dordalin.module_monitor.activity.OtherInfoActivity
import com.dordalin.module_monitor.adapter.AddressBookAdapter
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.vm.AddressBookViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.subutil.PinyinUtils
import com.drarerix.lib_utils.util.StringUtils
import kotlinx.android.synthetic.main.main_address_book_fragment.*
import java.util.TreeMap

class AddressBookFragment : BaseVMFragment<AddressBookViewModel>() {

    /**
     * Created in initEvents. Each update clears its data, then adds either actUserList or the
     * search matches.
     */
    private var mAdapter: AddressBookAdapter? = null

    /**
     * Raw members from the last non-empty load, with no header rows, so a search never matches a
     * header.
     */
    private var userList = arrayListOf<MemberBean>()

    /**
     * Grouped display list: a type 0 header whose nickName is the letter, then that letter's
     * members. For example, members keyed B, A, B become [A header, A member, B header, B member,
     * B member].
     */
    private var actUserList = arrayListOf<MemberBean>()

    /**
     * TreeMap keeps the letter keys sorted, so headers and side bar entries come out in ascending
     * key order.
     */
    private val memberMap = TreeMap<String, ArrayList<MemberBean>>()

    override fun initEvents() {
        userList.clear()
        emptyLayout?.run {
            pullToRefreshView?.isNestedScrollingEnabled = false
            mAdapter = AddressBookAdapter(arrayListOf()).apply {
                // Only type 1 rows open a profile, so tapping a type 0 header does nothing.
                setOnItemClickListener { adapter, view, position ->
                    val data = adapter.data[position] as MemberBean
                    if (data.type == 1) {
                        mContext?.let { OtherInfoActivity.jump(it, data, true) }
                    }
                }
            }
            setAdapter(mAdapter!!)
            // Tapping the error page retries the load.
            setErrorClickListener {
                requestData()
            }
            setMode(0)
        }

        etSearchKeyword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Each edit rebuilds the adapter data. A non-empty keyword hides the side bar, because
            // the results have no headers and the stored header positions no longer match.
            override fun afterTextChanged(s: Editable?) {
                if (!StringUtils.isEmpty(s)) {
                    ivClearContent?.visibility = View.VISIBLE
                    sideBar?.visibility = View.GONE
                    val keyword = s as CharSequence
                    mAdapter?.data?.clear()
                    mAdapter?.run {
                        val arrayList = arrayListOf<MemberBean>()

                        userList.forEach {
                            val nickName = it.nickName ?: ""
                            val userName = it.userName ?: ""
                            val phoneNumber = it.phonenumber ?: ""
                            // Case-sensitive substring match on any of three fields. A null field
                            // becomes "", which never contains a non-empty keyword.
                            if (nickName.contains(keyword) ||
                                userName.contains(keyword) ||
                                phoneNumber.contains(keyword)
                            ) {
                                arrayList.add(it)
                            }
                        }
                        addData(arrayList)
                    }

                } else {
                    // An empty keyword brings back the grouped list and the side bar.
                    ivClearContent?.visibility = View.GONE
                    sideBar?.visibility = View.VISIBLE

                    mAdapter?.data?.clear()
                    mAdapter?.run {
                        addData(actUserList)
                    }
                }
            }
        })

        // Returning false leaves the editor action to its default handling.
        etSearchKeyword?.setOnEditorActionListener { _, _, _ ->
            false
        }
        setOnClickListener(R.id.ivClearContent)
    }

    override fun lazyLoadData() {
        requestData()
    }

    private fun requestData() {
        // The loading view shows only when nothing is on screen, so a reload keeps existing rows
        // visible.
        if (mAdapter?.data?.size == 0) {
            emptyLayout?.showLoading()
        }
        mViewModel.addressBook()
    }

    override fun observe() {
        mViewModel.run {
            userList.observe(this@AddressBookFragment) {
                // An empty result shows the empty view but leaves userList and the adapter data as
                // they were.
                if (it.isNotEmpty()) {
                    this@AddressBookFragment.userList.clear()
                    this@AddressBookFragment.userList.addAll(it)
                    // Must run before addData, since it refills actUserList.
                    firstLetterSearch(it)
                    mAdapter?.data?.clear()
                    mAdapter?.run {
                        addData(actUserList)
                    }
                    emptyLayout?.run {
                        showView()
                    }
                } else {
                    emptyLayout?.run {
                        showEmpty()
                    }
                }
                // Stops the refresh indicator in both branches.
                emptyLayout?.onRefreshComplete()
            }
            // Each recordBean value opens a chat with that record.
            recordBean.observe(this@AddressBookFragment) {
                mContext?.let { it1 -> ChattingActivity.jump(it1, it) }
            }
        }
    }

    private fun firstLetterSearch(it: ArrayList<MemberBean>) {
        // Rebuild from scratch so repeated loads don't duplicate entries
        memberMap.clear()
        actUserList.clear()
        //歸類
        for (bean in it) {
            // The grouping key is the uppercased pinyin first letter of the nickname.
            val firstLetter = PinyinUtils.getPinyinFirstLetter(bean.nickName).uppercase()
            if (!memberMap.containsKey(firstLetter)) {
                val data = arrayListOf<MemberBean>()
                data.add(bean)
                memberMap[firstLetter] = data
            } else {
                memberMap[firstLetter]?.add(bean)
            }
        }
        //构造最终集合
        for (key in memberMap.keys) {
            val bean = MemberBean().apply {
                type = 0
                nickName = key
            }
            actUserList.add(bean)
            memberMap[key]?.let {
                actUserList.addAll(it)
            }
        }

        //初始化索引表
        val includeIndex = hashMapOf<String, Int>()
        // Maps each letter to its header's index in actUserList, which is the adapter position
        // while no filter is applied.
        for ((index, bean) in actUserList.withIndex()) {
            if (bean.type == 0) {
                includeIndex[bean.nickName ?: ""] = index
            }
        }

        sideBar?.setDataResource(memberMap.keys.toTypedArray())
        sideBar?.visibility = View.VISIBLE
        // Letters with no entry are ignored. An offset of 0 puts the header row at the top of the
        // list.
        sideBar?.setOnStrSelectCallBack { index, selectStr ->
            includeIndex[selectStr]?.let {
                val layoutManager = emptyLayout?.listView?.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(it, 0)
                }
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == AddressBookViewModel.query_address_book_failed) {
            //加载失败 如果页面已经有数据不显示错误页面 弹Toast提示
            val isEmpty = mAdapter?.data?.isEmpty() ?: false
            if (isEmpty) {
                emptyLayout?.run {
                    showError(errorMsg)
                }
            } else {
                errorMsg.toastFailedMiddle()
            }
            emptyLayout?.onRefreshComplete()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_address_book_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onSingleClick(view: View) {
        // Setting empty text fires afterTextChanged's empty branch, which restores the grouped
        // list.
        if (view.id == R.id.ivClearContent) {
            etSearchKeyword?.setTextString("")
            etSearchKeyword?.clearFocus()
        }
    }
    /**
     * 获取当前VM
     */
    override fun viewModelClass() = AddressBookViewModel::class.java
}
