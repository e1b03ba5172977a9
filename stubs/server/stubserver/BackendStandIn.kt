// Stands in for the app's backend: one small localhost server (mockwebserver) for the HTTP API and the chat WebSocket.
package stubserver

import com.dordalin.module_library.constants.HttpConstants
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.ToNumberPolicy
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger

/** One request (or WebSocket packet) as the stand-in received it. */
class StubCall(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    /** JSON object body, form fields, or multipart fields (file parts as maps: ossId, fileName, url, size, contentType). */
    val body: Map<String, Any?>,
    val headers: Headers,
    /** The user of the request's bearer token (or of the last login when the request carries no token). */
    val user: StubUser?,
    val files: List<Map<String, Any?>> = emptyList(),
) {
    fun param(name: String): String? = query[name] ?: body[name]?.toString()
}

/** A user the app can log in as; fields go into the `system/user/getInfo` answer. */
class StubUser(
    val username: String,
    var password: String,
    val userId: String,
    var nickName: String,
    var deptId: String,
    var deptName: String,
    var permissions: List<String>,
    /** Rows of `system/apply/config/list` (ConfigSubSystemBean: applyCode, applyName). */
    var configs: List<Any>,
    /** Answer of `system/user/checkIsDeptLeader`: ids of the depts this user leads; empty = not a leader. */
    var leaderOf: List<String>,
    /** When set, a login sending another `android` id is refused with code 98 (one device only). */
    var deviceId: String?,
    var extra: Map<String, Any?>,
) {
    var phonenumber = ""; var avatar = ""; var birthday = ""; var entryDate = ""
    var erpCode = ""; var postIds = ""; var postName = ""

    fun userJson(): Map<String, Any?> = linkedMapOf<String, Any?>(
        "userId" to userId, "userName" to username, "nickName" to nickName,
        "deptId" to deptId, "deptName" to deptName, "dept" to mapOf("deptId" to deptId, "deptName" to deptName),
        "phonenumber" to phonenumber, "avatar" to avatar, "birthday" to birthday, "entryDate" to entryDate,
        "erpCode" to erpCode, "postIds" to postIds, "postName" to postName,
    ) + extra
}

typealias Handler = (StubCall) -> MockResponse?

object BackendStandIn {
    const val WS_PATH = "websocket"
    val gson: Gson = GsonBuilder().serializeNulls().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()

    /**
     * Path-specific answers, keyed by the path after the base URL (no leading slash). A handler
     * returning null falls through to the given records / the default answer.
     */
    val routes: MutableMap<String, Handler> = java.util.concurrent.ConcurrentHashMap(mapOf<String, Handler>(
        "auth/appLogin" to ::login,
        "system/user/getInfo" to { c ->
            c.user?.let { ok(mapOf("permissions" to it.permissions.joinToString(","), "user" to it.userJson())) }
                ?: fail(401, "认证失败，无法访问系统资源")
        },
        "system/apply/config/list" to { c ->
            // LoginRepository reads these rows as one String (later parsed as a list), so they go as the list's JSON text.
            val rows = c.user?.configs?.takeIf { it.isNotEmpty() }?.let { gson.toJsonTree(it) }
                ?: synchronized(lock) { given[c.path] } ?: JsonArray()
            val text = if (rows.isJsonPrimitive) rows.asString else rows.toString()
            json(linkedMapOf("code" to 200, "scode" to "00", "msg" to "查询成功", "rows" to text, "total" to ((rows as? JsonArray)?.size() ?: 0)))
        },
        "system/user/checkIsDeptLeader" to { c -> c.user?.let { ok(it.leaderOf) } },
        "system/user/profile/updatePwd" to { c ->
            val u = c.user
            when {
                u == null -> fail(401, "认证失败，无法访问系统资源")
                c.param("oldPassword") != u.password -> fail(500, "修改密码失败，旧密码错误")
                else -> { u.password = c.param("newPassword") ?: u.password; null }
            }
        },
        "system/user/profile" to { c -> (c.body["avatar"] as? String)?.let { c.user?.avatar = it }; null },
        // the app's settings memory: the latest value posted under a key is read back under that key
        "monitor/platf/common/message/query" to { c ->
            val key = c.param("key")
            ok(calls("monitor/platf/common/message/add").lastOrNull { it.param("key") == key }
                ?.let { listOf(mapOf("key" to key, "value" to it.param("value"))) } ?: emptyList<Any>())
        },
        "monitor/platf/common/getlocaltime" to { ok(java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(java.util.Date())) },
        // the light module's alarm and event lists: {"results": [the page], "total": all given rows}
        "hy/monitor/alarmList" to { c -> ok(resultsPage(c)) },
        "monitor/query/event/list" to { c -> ok(resultsPage(c)) },
        // its history rows: data is the JSON text of that object
        "monitor/config/datasync/query" to { c -> ok(resultsPage(c).toString()) },
    ) + wellsRoutes)

    /** The rows given for the call's path, paged by its page/limit, as {"total": n, "results": [..]}. */
    private fun resultsPage(c: StubCall): JsonObject {
        val rows = givenRows(c)
        return JsonObject().apply { addProperty("total", rows.size()); add("results", page(rows, c)) }
    }

    /** The rows given for the call's path, paged by its page/limit, as the JSON text in data ("[]" with none given). */
    fun rowsText(c: StubCall): MockResponse = ok(page(givenRows(c), c).toString())

    private fun givenRows(c: StubCall) = synchronized(lock) { given[c.path] } as? JsonArray ?: JsonArray()

    private val lock = Any()
    private var server: MockWebServer? = null
    var baseUrl = ""; private set
    private val handlers = mutableMapOf<String, Handler>()
    private val given = mutableMapOf<String, JsonElement>()
    private val calls = mutableListOf<StubCall>()
    private val users = mutableMapOf<String, StubUser>()
    private val tokens = mutableMapOf<String, StubUser>()
    private var lastLogin: StubUser? = null
    private val files = mutableMapOf<String, Triple<String, String, ByteArray>>()
    private val chats = mutableMapOf<String, List<String>>()
    private val sockets = mutableMapOf<String, MutableList<WebSocket>>()

    /** Starts the server on 127.0.0.1 (once) and returns its base URL, http://127.0.0.1:<port>/. */
    @Synchronized fun start(): String {
        server?.let { return baseUrl }
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        val s = MockWebServer()
        s.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = serve(request)
        }
        s.start(InetAddress.getByName("127.0.0.1"), 0)
        server = s
        baseUrl = "http://127.0.0.1:${s.port}/"
        return baseUrl
    }

    /** Points HttpConstants' base, IM, H5 and k3 addresses at this server (starting it if needed). */
    fun pointApp(): String {
        val root = start()
        HttpConstants.base_url = root
        HttpConstants.h5_base_url = root + "formh5/#/"
        HttpConstants.im_url = "ws" + root.removePrefix("http") + WS_PATH + "?token="
        HttpConstants.k3_cloud_url = root + "k3cloud/"
        return root
    }

    /** Stops the server and forgets everything it was given or received. */
    @Synchronized fun shutdown() {
        synchronized(lock) { sockets.values.flatten() }.forEach { it.close(1001, "shutdown") }
        server?.shutdown()
        server = null
        baseUrl = ""
        reset()
    }

    fun reset() = synchronized(lock) {
        listOf(handlers, given, users, tokens, files, chats, sockets).forEach { it.clear() }
        calls.clear(); lastLogin = null
    }

    // ---- what tests and the start give ----

    fun addUser(
        username: String, password: String, userId: String = username, nickName: String = username,
        deptId: String = "", deptName: String = "", permissions: List<String> = emptyList(),
        configs: List<Any> = emptyList(), leaderOf: List<String> = emptyList(), deviceId: String? = null,
        extra: Map<String, Any?> = emptyMap(),
    ): StubUser = StubUser(username, password, userId, nickName, deptId, deptName, permissions, configs, leaderOf, deviceId, extra)
        .also { synchronized(lock) { users[username] = it } }

    /** Logs [username] in without the app (as `auth/appLogin` would) and returns the token. */
    fun issueToken(username: String): String = synchronized(lock) {
        val u = users.getValue(username)
        UUID.randomUUID().toString().replace("-", "").also { tokens[it] = u; lastLogin = u }
    }

    /**
     * Records that GET/POST/PUT/DELETE on [path] answer: a list answers the rows form (paged by
     * pageNum/pageSize, also as data); anything else (bean, map, string, JsonElement) the data form.
     */
    fun give(path: String, value: Any?) = synchronized(lock) {
        given[key(path)] = value as? JsonElement ?: gson.toJsonTree(value)
    }

    /** A handler for [path] that wins over routes and given records until shutdown/reset. */
    fun on(path: String, handler: Handler) = synchronized(lock) { handlers[key(path)] = handler }

    /** Members of chat [chatId]; a packet sent to that chat is relayed to the others' sockets. */
    fun addChat(chatId: String, vararg userIds: String) = synchronized(lock) { chats[chatId] = userIds.toList() }

    // ---- what tests read ----

    /** Bodies the app sent to [path] (all but GET), oldest first; for [WS_PATH] the chat packets. */
    fun received(path: String): List<Map<String, Any?>> = calls(path).filter { it.method != "GET" }.map { it.body }

    fun calls(path: String): List<StubCall> = synchronized(lock) { calls.filter { it.path == key(path) } }

    fun user(username: String): StubUser? = synchronized(lock) { users[username] }

    /** Sends [packet] (a JSON string or an object) to every socket of [userId]; returns how many got it. */
    fun push(userId: String, packet: Any): Int {
        val text = packet as? String ?: gson.toJson(packet)
        return socketsOf(userId).count { it.send(text) }
    }

    // ---- answers ----

    fun json(body: Any): MockResponse = MockResponse()
        .setHeader("Content-Type", "application/json;charset=utf-8")
        .setBody(body as? String ?: gson.toJson(body))

    /** Data form: {"code":200,"scode":"00","msg":..,"data":..} (read by DataResponseParser and ResponseParser). */
    fun ok(data: Any?): MockResponse = answer(data as? JsonElement ?: gson.toJsonTree(data), null)

    /** Error form: {"code":code,"scode":"code","msg":msg,"data":null}. */
    fun fail(code: Int, msg: String): MockResponse =
        json(linkedMapOf("code" to code, "scode" to code.toString(), "msg" to msg, "data" to null))

    /** The envelope for [data]; a JSON array also fills rows/total, sliced by the call's paging parameters. */
    fun answer(data: JsonElement?, call: StubCall?): MockResponse {
        val o = JsonObject()
        o.addProperty("code", 200); o.addProperty("scode", "00"); o.addProperty("msg", "操作成功")
        when {
            data == null -> { o.add("data", JsonNull.INSTANCE); o.add("rows", JsonArray()); o.addProperty("total", 0) }
            data is JsonArray -> { val page = page(data, call); o.add("data", page); o.add("rows", page); o.addProperty("total", data.size()) }
            else -> o.add("data", data)
        }
        return json(o.toString())
    }

    private fun page(rows: JsonArray, call: StubCall?): JsonArray {
        val size = (call?.param("pageSize") ?: call?.param("limit"))?.toDoubleOrNull()?.toInt() ?: 0
        if (size <= 0) return rows
        val num = (call?.param("pageNum") ?: call?.param("page"))?.toDoubleOrNull()?.toInt() ?: 1
        val from = ((num - 1) * size).coerceIn(0, rows.size())
        return JsonArray().apply { for (i in from until minOf(from + size, rows.size())) add(rows[i]) }
    }

    private fun login(c: StubCall): MockResponse {
        val u = synchronized(lock) { users[c.param("username") ?: ""] }
        if (u == null || u.password != c.param("password")) return fail(500, "用户不存在/密码错误")
        val android = c.param("android")
        if (u.deviceId != null && android != null && android != u.deviceId) return fail(98, "该账号已绑定其他设备")
        return ok(mapOf("token" to issueToken(u.username)))
    }

    // ---- serving ----

    private fun key(path: String) = path.substringBefore('?').trimStart('/')

    private fun serve(r: RecordedRequest): MockResponse {
        val url = r.requestUrl ?: return MockResponse().setResponseCode(400)
        val path = url.pathSegments.joinToString("/")
        val query = url.queryParameterNames.associateWith { url.queryParameter(it) ?: "" }
        val token = r.getHeader("Authorization")?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }
            ?: r.getHeader("token") ?: query["token"]
        val user = synchronized(lock) { if (token == null) lastLogin else tokens[token] }
        if (path == WS_PATH && r.getHeader("Upgrade").equals("websocket", ignoreCase = true)) {
            return if (user == null) fail(401, "token无效") else MockResponse().withWebSocketUpgrade(Socket(user))
        }
        if (path.startsWith("files/")) {
            val f = synchronized(lock) { files[url.pathSegments.getOrNull(1)] } ?: return MockResponse().setResponseCode(404)
            return MockResponse().setHeader("Content-Type", f.second).setBody(Buffer().write(f.third))
        }
        val fileParts = mutableListOf<Map<String, Any?>>()
        val call = StubCall(r.method ?: "GET", path, query, parseBody(r, fileParts), r.headers, user, fileParts)
        val custom = synchronized(lock) { calls += call; handlers[path] }
        return custom?.invoke(call) ?: routes[path]?.invoke(call)
            ?: synchronized(lock) { given[path] }?.let { answer(it, call) }
            ?: fileParts.takeIf { it.isNotEmpty() }?.let { ok(if (it.size == 1) it[0] else it) }
            ?: answer(null, call)
    }

    private fun parseBody(r: RecordedRequest, fileParts: MutableList<Map<String, Any?>>): Map<String, Any?> {
        val type = r.getHeader("Content-Type") ?: ""
        val body = r.body.clone()
        if (type.startsWith("multipart/")) {
            val boundary = type.toMediaTypeOrNull()?.parameter("boundary") ?: return emptyMap()
            val out = linkedMapOf<String, Any?>()
            MultipartReader(body, boundary).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"] ?: ""
                    val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: ""
                    val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                    val value: Any? = if (fileName == null) part.body.readUtf8() else
                        storeFile(fileName, part.headers["Content-Type"] ?: "application/octet-stream", part.body.readByteArray())
                            .also { fileParts += it }
                    @Suppress("UNCHECKED_CAST")
                    out[name] = when (val old = out[name]) { null -> value; is MutableList<*> -> (old as MutableList<Any?>).apply { add(value) }; else -> mutableListOf(old, value) }
                }
            }
            return out
        }
        val text = body.readUtf8()
        if (text.isBlank()) return emptyMap()
        if (type.contains("x-www-form-urlencoded")) {
            val u = "http://form/?$text".toHttpUrl()
            return u.queryParameterNames.associateWith { u.queryParameter(it) }
        }
        return try {
            val v: Any? = gson.fromJson(text, Any::class.java)
            @Suppress("UNCHECKED_CAST")
            v as? Map<String, Any?> ?: mapOf("body" to v)
        } catch (e: Exception) {
            mapOf("body" to text)
        }
    }

    private fun storeFile(name: String, contentType: String, bytes: ByteArray): Map<String, Any?> {
        val id = UUID.randomUUID().toString().replace("-", "")
        synchronized(lock) { files[id] = Triple(name, contentType, bytes) }
        val url = "${baseUrl}files/$id/" + name.substringAfterLast('/')
        return linkedMapOf("ossId" to id, "fileName" to name, "url" to url, "preUrl" to url,
            "size" to bytes.size.toString(), "objSize" to bytes.size.toString(), "contentType" to contentType)
    }

    // ---- chat WebSocket ----

    private fun socketsOf(userId: String): List<WebSocket> = synchronized(lock) { sockets[userId]?.toList() ?: emptyList() }

    private class Socket(val user: StubUser) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = BackendStandIn.opened(user, webSocket, true)
        override fun onMessage(webSocket: WebSocket, text: String) = BackendStandIn.relay(user, webSocket, text)
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            BackendStandIn.opened(user, webSocket, false); webSocket.close(1000, null)
        }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = BackendStandIn.opened(user, webSocket, false)
    }

    private fun opened(user: StubUser, ws: WebSocket, open: Boolean) = synchronized(lock) {
        if (open) sockets.getOrPut(user.userId) { mutableListOf() }.add(ws) else sockets[user.userId]?.remove(ws)
        Unit
    }

    /**
     * A packet a client sends with code 100 (ChatConstants.client_send_message) is acknowledged to
     * its sender with code 200 and pushed with code 201 to the other members of its chatId (given
     * by [addChat]; a chatId that is a user's id addresses that user). Heartbeats (packageType 0)
     * and receipts (code 101) are only recorded.
     */
    private fun relay(from: StubUser, ws: WebSocket, text: String) {
        val packet = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
        @Suppress("UNCHECKED_CAST")
        val asMap = gson.fromJson(packet, Map::class.java) as Map<String, Any?>
        synchronized(lock) { calls += StubCall("WS", WS_PATH, emptyMap(), asMap, Headers.headersOf(), from) }
        fun int(k: String) = packet.get(k)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt()
        if (int("code") != 100 || int("packageType") == 0) return
        ws.send(packet.deepCopy().apply { addProperty("code", 200) }.toString())
        val chatId = packet.get("chatId")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        val members = synchronized(lock) { chats[chatId] ?: users.values.filter { it.userId == chatId }.map { it.userId } }
        val out = packet.deepCopy().apply { addProperty("code", 201) }.toString()
        members.filter { it != from.userId }.distinct().forEach { push(it, out) }
    }
}
