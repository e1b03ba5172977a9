/*
 * Tests the announcements screen opened from 我的. It covers the list from
 * perform/ann/annunciate/list, and reading one through its id path, which clears the unread mark
 * on the list row. It also covers filtering by a type taken from the notice_type dictionary, and
 * marking all as read after a confirm. The first test gives no dictionary, yet type "99" still
 * shows as 出车公告.
 */
package com.dordalin.module_monitor.chat

import android.view.View
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AnnActivity
import com.dordalin.module_monitor.activity.AnnDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Announcements (通告公告): the list, its type filter, reading one and marking all read. */
@RunWith(RobolectricTestRunner::class)
class AnnouncementTest {

    private val list = "perform/ann/annunciate/list"
    /**
     * readStatus "0" makes the row show the unread mark, and status "2" shows as 已生效.
     */
    private val ann = mapOf("id" to "5", "annunciateType" to "99", "name" to "明日出车", "content" to "8点出发",
        "createUserName" to "王五", "status" to "2", "readStatus" to "0", "annunciateStartTime" to "2026-12-01")

    @Test
    fun aTappedAnnouncementShowsItsDetailsAndIsMarkedRead() {
        val server = MonitorFlow.backend()
        server.give(list, listOf(ann))
        val a = ChatFlow.fromMine("通告公告") as AnnActivity
        val rows = a.findViewById<View>(R.id.emptyLayout)
        waitFor { ChatFlow.rows(rows) == listOf("出车公告", "明日出车", "8点出发", "王五", "已生效") }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivReadStatus).visibility)
        // The list is requested once, for page 1 with 20 rows per page.
        eventually { assertEquals(mapOf("pageNum" to "1", "pageSize" to "20"), server.calls(list).single().query) }

        tapText(a, "明日出车")
        val details = MonitorFlow.next(a) as AnnDetailsActivity
        // Opening an announcement fetches its details by the id "5" in the path.
        waitFor { server.calls("perform/ann/annunciate/5").isNotEmpty() }
        eventually { assertTrue(ChatFlow.texts(details).containsAll(listOf("出车公告", "明日出车", "8点出发", "已生效", "2026-12-01"))) }
        // Back on the list the unread mark disappears, although the list was not given again.
        waitFor { a.findViewById<View>(R.id.ivReadStatus).visibility == View.GONE }
    }

    @Test
    fun theTypeFilterAndMarkAllRead() {
        val server = MonitorFlow.backend()
        server.give("system/dict/data/type/notice_type", listOf(mapOf("dictLabel" to "通知", "dictValue" to "1"), mapOf("dictLabel" to "出差", "dictValue" to "98")))
        val a = ChatFlow.fromMine("通告公告")
        // the filter opens once the screen has its types
        waitFor { MonitorFlow.tap(a.findViewById(R.id.llSearchType)); MonitorFlow.find(a.window.decorView, "出差") != null }
        tapText(a, "出差")
        // The chosen label's dictValue "98" is sent as annunciateType.
        waitFor { server.calls(list).last().query["annunciateType"] == "98" }
        eventually { assertTrue(ChatFlow.texts(a).contains("出差")) }

        tapText(a, "全部已读")
        ChatFlow.answer(a, "confirm")
        // Confirming sends allRead/1, and the toast must read 操作成功.
        waitFor { server.calls("perform/ann/annunciate/allRead/1").isNotEmpty() && TestSupport.latestToast() == "操作成功" }
    }
}
