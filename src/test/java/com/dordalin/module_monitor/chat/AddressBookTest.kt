/*
 * Drives the address book opened from 我的 through Robolectric against a scripted backend. Each test
 * registers canned JSON for endpoints with give and opens the screen through ChatFlow. It then
 * polls the rendered rows with waitFor and checks the requests the backend recorded. The contact
 * tab is checked for grouping under initial letters, search filtering and row recycling. The
 * second tab is checked for the department tree leading to a department's user list.
 */
package com.dordalin.module_monitor.chat

import android.widget.EditText
import android.widget.ImageView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.DeptUserActivity
import com.dordalin.module_monitor.activity.OtherInfoActivity
import com.dordalin.module_monitor.fragment.AddressBookFragment
import com.dordalin.module_monitor.fragment.OrgArchFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The address book (通讯录) and the organisation tree (组织架构) reached from 我的. */
@RunWith(RobolectricTestRunner::class)
class AddressBookTest {

    /**
     * Three contacts in a backend order that differs from the displayed order; the recycling test
     * reuses the first two.
     */
    private val people = listOf(
        mapOf("userId" to "7", "nickName" to "王五", "userName" to "wangwu", "phonenumber" to "13900000007"),
        mapOf("userId" to "8", "nickName" to "李四", "userName" to "lisi", "phonenumber" to "13900000008"),
        mapOf("userId" to "9", "nickName" to "刘六", "userName" to "liuliu", "phonenumber" to "13900000009"))

    @Test
    fun contactsAreSortedByPinyinSearchedAndOpened() {
        val server = MonitorFlow.backend()
        server.give("system/user/list2", people)
        val a = ChatFlow.fromMine("通讯录")
        val list = ChatFlow.list<AddressBookFragment>(a)
        // Rows come back as letter headers interleaved with names: 李四 and 刘六 share the header L
        // and come before W, so the backend order, with 王五 first, is not kept.
        waitFor { ChatFlow.rows(list) == listOf("L", "李四", "刘六", "W", "王五") }
        // The list request must carry exactly these two query parameters, and single() also fails
        // if the endpoint was called more than once.
        eventually { assertEquals(mapOf("status" to "0", "deptId" to "101"), server.calls("system/user/list2").single().query) }

        // Typing filters the loaded list: only 王五 remains for "wang", and the filtered rows carry
        // no letter header.
        a.findViewById<EditText>(R.id.etSearchKeyword).setText("wang")
        waitFor { ChatFlow.rows(list) == listOf("王五") }
        tapText(a, "王五")
        // nextStarted gives the intent the activity launched, and the !! fails the test if tapping
        // the row started nothing.
        val next = TestSupport.nextStarted(a)!!
        assertEquals(OtherInfoActivity::class.java.name, next.component?.className)
    }

    @Test
    fun aRecycledRowOfAContactWithoutAvatarKeepsNoEarlierAvatarLoad() {
        val server = MonitorFlow.backend()
        // Only 王五 has an avatar URL served by the backend and 李四 has none, so switching the search
        // from "wang" to "li" rebinds the same row view to a contact without a picture.
        server.give("system/user/list2", listOf(people[0] + ("avatar" to server.baseUrl + "pic/ww.png"), people[1]))
        val a = ChatFlow.fromMine("通讯录")
        val list = ChatFlow.list<AddressBookFragment>(a)
        waitFor { ChatFlow.rows(list) == listOf("L", "李四", "W", "王五") }
        a.findViewById<EditText>(R.id.etSearchKeyword).setText("wang")
        waitFor { ChatFlow.rows(list) == listOf("王五") }
        a.findViewById<EditText>(R.id.etSearchKeyword).setText("li")
        waitFor { ChatFlow.rows(list) == listOf("李四") }
        // the row once bound to 王五 holds no image request that could still put his avatar on 李四
        val head = (list as EmptyLayout).listView.getChildAt(0).findViewById<ImageView>(R.id.ivHeadImage)
        // Glide keeps the target of a custom view request in this view tag, so null means no
        // earlier load is still attached to the image view.
        assertNull(head.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
    }

    @Test
    fun theOrgTreeOpensADepartmentsUsers() {
        val server = MonitorFlow.backend()
        // One company node with one child department; the tree lists both labels, parent first.
        server.give("system/user/deptTree", listOf(mapOf("id" to "101", "label" to "油田公司", "children" to listOf(
            mapOf("id" to "103", "label" to "采油一厂", "children" to emptyList<Any>())))))
        server.give("system/user/list", listOf(mapOf("userId" to "8", "nickName" to "李四", "deptName" to "采油一厂")))
        val a = ChatFlow.fromMine("通讯录")
        // The second tab holds OrgArchFragment, while the contact list shown without selecting a
        // tab is AddressBookFragment.
        a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val tree = ChatFlow.list<OrgArchFragment>(a)
        waitFor { ChatFlow.rows(tree) == listOf("油田公司", "采油一厂") }
        tapText(a, "采油一厂")
        val users = MonitorFlow.next(a) as DeptUserActivity
        waitFor { ChatFlow.rows(users.findViewById(R.id.emptyLayout)).contains("李四") }
        // The user list is queried with the tapped department's id, 103, not the root's 101;
        // last() tolerates earlier calls to the same endpoint.
        eventually { assertEquals("103", server.calls("system/user/list").last().query["deptId"]) }
    }
}
