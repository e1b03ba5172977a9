/*
 * Shared steps for the project tests: a backend seeded with one fillable project, a ProBean copy
 * of that project, and ways to reach screens from a logged-in main screen. backend() must run
 * before any open or hub call, because those log in against the backend it configures. Each
 * opening step reads the next started intent off the calling screen and launches it. Tests then
 * read visible texts through texts() and wait with shows() or MonitorFlow.waitFor.
 */
package com.dordalin.module_monitor.projects

import android.app.Activity
import com.dordalin.app.TestSupport
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.project_manage.ProManageActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import stubserver.BackendStandIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** What the project tests share: one project given to the stand-in, the way from the main screen to the hub. */
object ProjectsFlow {
    /** Project p1, in execution, run by zhangsan (user 42). */
    val project = mapOf("id" to "p1", "projectName" to "东区管线改造", "proNode" to "2", "proStatus" to "1",
        "managerUserId" to "42", "managerUserName" to "张三", "benefitDeptName" to "生产部",
        "establishmentTime" to "2026-03-01 08:00:00", "proSchedule" to "40", "projectCode" to "PC-1")

    /**
     * Round-trips the map through the backend's Gson, so the bean holds exactly the fields the
     * server would send.
     */
    fun bean(): ProBean = BackendStandIn.gson.fromJson(BackendStandIn.gson.toJson(project), ProBean::class.java)

    /** A stand-in with the project fillable and zhangsan in its team. */
    fun backend(): BackendStandIn {
        val server = MonitorFlow.backend()
        server.give("project/masterBase/findCanFillProject", listOf(project))
        server.give("project/masterUser/masterUserList", listOf(mapOf("userId" to "42", "nickName" to "张三", "userName" to "zhangsan")))
        return server
    }

    /** Logs in, opens the main screen and takes its menu's 填报 to the project hub. */
    fun hub(): ProManageActivity {
        val main = MonitorFlow.open()
        MonitorFlow.tap(main.findViewById(R.id.ivMenu))
        MonitorFlow.tapText(main, "填报")
        val next = TestSupport.nextStarted(main)!!
        assertEquals(ProManageActivity::class.java.name, next.component?.className)
        return TestSupport.launch(next).get() as ProManageActivity
    }

    /** Logs in and starts a screen with its caller's own jump, from the main screen. */
    fun open(jump: (Activity) -> Unit): Activity {
        val main = MonitorFlow.open()
        // nextStartedActivity removes what it returns, so this loop empties the intents the main
        // screen started while opening. MonitorFlow.next then finds the one that the jump started.
        while (org.robolectric.Shadows.shadowOf(main).nextStartedActivity != null) Unit
        jump(main)
        return MonitorFlow.next(main)
    }

    /** Taps [entry] on [a] and waits on the screen it opens until it shows all of [shown]. */
    fun open(a: Activity, entry: String, vararg shown: String): Activity {
        MonitorFlow.tapText(a, entry)
        val next = MonitorFlow.next(a)
        MonitorFlow.waitFor { texts(next).containsAll(shown.toList()) }
        return next
    }

    fun texts(a: Activity) = TestSupport.visibleTexts(a.window.decorView)

    /** Waits until [a] shows all of [shown]; a failure names what it showed. */
    fun shows(a: Activity, vararg shown: String) {
        // Each try first idles the main looper for 50 ms so that posted work and answers can land.
        // The error message reads the texts once more after the wait has given up.
        if (!TestSupport.waitUntil { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); texts(a).containsAll(shown.toList()) })
            throw AssertionError("${shown.toList()} not in ${texts(a)}")
    }

    /** Taps the tab titled [title] of [a]'s tab bar. */
    fun tab(a: Activity, title: String) {
        val tabs = a.findViewById<TabLayout>(R.id.tabLayout)
        // first throws when no tab has exactly this title, so a misspelt title fails here rather
        // than tapping nothing.
        MonitorFlow.tap((0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.view)
    }

    /**
     * Holds the stand-in's answer on [path] until the returned latch is counted down, for a screen
     * that hands its answer to tabs it builds first: over a real network the tabs are up before
     * the answer comes, and an answer that came first found none.
     */
    fun answerHeldUntilTabs(server: BackendStandIn, path: String) =
        CountDownLatch(1).also { tabsUp -> server.on(path) { tabsUp.await(30, TimeUnit.SECONDS); null } }
}
