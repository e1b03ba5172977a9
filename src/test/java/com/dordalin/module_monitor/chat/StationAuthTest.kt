/*
 * Checks the 场站授权 entry in the mine menu. With the permission, the screen lists users from
 * system/user/list, a typed keyword is sent as nickName, and tapping a user starts
 * WellStationAuthMulChooseActivity. Without the permission, the menu has no such entry.
 */
package com.dordalin.module_monitor.chat

import android.view.View
import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.WellStationAuthMulChooseActivity
import com.dordalin.module_monitor.fragment.MonitorMineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Station authorisation (场站授权): only for users allowed to edit users; search a user and open his grant. */
@RunWith(RobolectricTestRunner::class)
class StationAuthTest {

    @Test
    fun aUserIsSearchedAndOpenedForHisStationGrant() {
        // Besides the wildcard, the user gets chat access and the station-grant permission that
        // shows the menu item.
        val server = MonitorFlow.backend(permissions = listOf("*:*:*", MonitorFlow.CHAT, MonitorMineFragment.WELL_STATION_AUTH_PERMISSION))
        server.give("system/user/list", listOf(mapOf("userId" to "8", "nickName" to "李四", "userName" to "lisi", "dept" to mapOf("deptName" to "采油一厂"))))
        val a = ChatFlow.fromMine("场站授权")
        val list = a.findViewById<View>(R.id.emptyLayout)
        // One user yields exactly three rows: organisation, user name and login name, with
        // space-padded labels.
        waitFor { ChatFlow.rows(list) == listOf("所属组织：采油一厂", "用  户  名：李四", "登  录  名：lisi") }
        a.findViewById<EditText>(R.id.etSearchKeyword).setText("李")
        // Typing "李" triggers a new list request whose nickName is "李".
        waitFor { server.calls("system/user/list").last().query["nickName"] == "李" }
        tapText(a, "用  户  名：李四")
        val next = TestSupport.nextStarted(a)!!
        assertEquals(WellStationAuthMulChooseActivity::class.java.name, next.component?.className)
    }

    @Test
    fun withoutTheUserEditPermissionTheMenuHasNoStationGrant() {
        MonitorFlow.backend()
        val main = ChatFlow.mine()
        // Waits for 通讯录 so the menu is built before the absence is checked.
        waitFor { MonitorFlow.find(main.window.decorView, "通讯录") != null }
        assertFalse(ChatFlow.texts(main).contains("场站授权"))
    }
}
