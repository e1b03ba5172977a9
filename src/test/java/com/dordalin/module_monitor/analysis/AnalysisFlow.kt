package com.dordalin.module_monitor.analysis

import android.app.Activity
import android.os.Looper
import com.dordalin.app.TestSupport
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.action_ana.ActionAnaActivity
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.time.Duration

/** What the analysis tests share: metric sources, a department tree and the drill-down's start. */
object AnalysisFlow {
    /**
     * backend() answers SOURCES with the group chosen by the sourceGroup param and gives DEPTS a
     * default tree; a test may give DEPTS again after backend() to change that tree.
     */
    const val SOURCES = "system/platf/userdatasource/getUserDataSource"
    const val DEPTS = "project/masterReport/deptTreeLeaderP"

    /** A metric source whose routes the stand-in answers: ana/<code>/list (drill-down) and ana/<code>/total (card). */
    fun source(code: String, name: String) =
        UserDataSourceBean(code, name, "次", "ana/$code/list", "ana/$code/total", code, null, null, null, null, null)

    /** The stand-in with a department tree (总公司 > 采油一队) and the cards of group 1 and group 2. */
    fun backend(group1: List<UserDataSourceBean> = emptyList(), group2: List<UserDataSourceBean> = emptyList()): BackendStandIn {
        val s = MonitorFlow.backend()
        s.give(DEPTS, listOf(mapOf("id" to "1", "name" to "总公司", "pid" to "0"), mapOf("id" to "11", "name" to "采油一队", "pid" to "1")))
        // Any sourceGroup other than "2", including a missing one, gets group1; a request with no
        // sourceGroup therefore sees the group1 cards.
        s.on(SOURCES) { c -> s.ok(if (c.param("sourceGroup") == "2") group2 else group1) }
        return s
    }

    /** One department row and one user row (张三, id 42) on [bean]'s drill-down list. */
    fun giveDrillRows(s: BackendStandIn, bean: UserDataSourceBean) = s.give(bean.sourceRoute, mapOf("dataTotal" to 2, "dataList" to listOf(
        mapOf("itemId" to "11", "itemName" to "采油一队", "itemType" to "0", "selfDept" to "1", "total" to "5"),
        mapOf("itemId" to "42", "itemName" to "张三", "itemType" to "1", "selfDept" to "0", "total" to "3"))))

    /** Logs in and opens the drill-down of [bean] for 总公司 and period [qoType], as a card tap does. */
    fun openDrill(bean: UserDataSourceBean, qoType: String = "2"): ActionAnaActivity {
        val main = MonitorFlow.open()
        // Id "1" is the root of the tree that backend() gives, so the drill-down starts from the
        // top department, and qoType defaults to "2".
        ActionAnaActivity.jump(main, DeptBean().apply { id = "1"; name = "总公司" }, qoType, "0", bean)
        // next(main) returns the activity started from main, so jump must be given main as its
        // context.
        return MonitorFlow.next(main) as ActionAnaActivity
    }

    /** Opens [bean]'s drill-down and taps the user 张三, which opens the per-user page. */
    fun openUserPage(s: BackendStandIn, bean: UserDataSourceBean): ActionAnaActivity {
        giveDrillRows(s, bean)
        val screen = openDrill(bean)
        // The user's name shows only once the list rows have arrived; a tap made before that would
        // find no row to hit.
        waitText(screen, "张三")
        MonitorFlow.tapText(screen, "张三")
        return screen
    }

    /** Gives [row] on [path], opens [code]'s per-user page for 张三 and waits until it shows [shown]. */
    fun userPage(code: String, path: String, row: Map<String, Any?>, shown: String): Pair<BackendStandIn, ActionAnaActivity> {
        val s = backend()
        s.give(path, listOf(row))
        val screen = openUserPage(s, source(code, code))
        waitText(screen, shown)
        return s to screen
    }

    /**
     * Reads the visible texts under the window's root view on each call, so the result reflects
     * the screen at that moment.
     */
    fun texts(activity: Activity) = TestSupport.visibleTexts(activity.window.decorView)

    /** Waits until [activity] shows [text]; a failure names what it shows instead. */
    fun waitText(activity: Activity, text: String) = assertTrue("$text not in ${texts(activity)}",
        TestSupport.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); text in texts(activity) })
}
