/*
 * Checks station granting: the page loads the stations the user already holds, shows them checked
 * in the tree, and after "授权" and a confirmation posts every checked id.
 */
package com.dordalin.module_monitor.wells

import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.activity.WellStationAuthMulChooseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Granting a user the stations checked in the tree. */
@RunWith(RobolectricTestRunner::class)
class StationAuthTest {

    @Test
    fun theUsersStationsComeCheckedAndTheCheckedOnesAreGranted() {
        val server = WellsFlow.backend()
        // A second station s2 is added under block b1, so there is an unchecked station to pick.
        server.give(WellsFlow.TREE, WellsFlow.tree + mapOf("id" to "s2", "pid" to "b1", "type" to "3", "name" to "二号站"))
        // The user already holds s1, so it must appear checked without being tapped.
        server.give("system/user/userStations", mapOf("checkedKeys" to listOf("s1")))
        val a = WellsFlow.open()
        WellStationAuthMulChooseActivity.jump(a, UserBean().apply { userId = "7"; nickName = "李四" })
        val page = MonitorFlow.next(a)
        WellsFlow.shows(page, "场站授权（李四）")
        // The block is tapped open to reveal its stations.
        MonitorFlow.tapText(page, "一号区块")
        MonitorFlow.tapText(page, "二号站")
        MonitorFlow.tapText(page, "授权")
        // The confirmation lists the names of all checked stations, comma-separated.
        assertTrue(WellsFlow.textsOf(WellsFlow.popup(page)!!).contains("请确认是否授权勾选的场站？（一号站,二号站）"))
        WellsFlow.confirm(page)
        MonitorFlow.waitFor { server.received("system/user/userStationsScope").isNotEmpty() }
        // The grant body holds the user id and both ids, s1 and s2.
        eventually { assertEquals(mapOf("userId" to "7", "ids" to listOf("s1", "s2")), server.received("system/user/userStationsScope").single()) }
        eventually { assertEquals("7", server.calls("system/user/userStations").single().param("userId")) }
    }

    @Test
    fun grantingNothingIsRefused() {
        val server = WellsFlow.backend()
        // With nothing checked and nothing tapped, "授权" must be refused with a toast.
        server.give("system/user/userStations", mapOf("checkedKeys" to emptyList<String>()))
        val a = WellsFlow.open()
        WellStationAuthMulChooseActivity.jump(a, UserBean().apply { userId = "7"; nickName = "李四" })
        val page = MonitorFlow.next(a)
        WellsFlow.shows(page, "一号区块")
        MonitorFlow.tapText(page, "授权")
        eventually { assertEquals("请选择要授权的场站", TestSupport.latestToast()) }
    }
}
