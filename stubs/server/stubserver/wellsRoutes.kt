// Stands in for the backend's well-data answers that come as JSON text in data: history points and block live data.
package stubserver

/** With no rows given (a test answers through [BackendStandIn.on]), these queries find none: data is the text "[]". */
internal val wellsRoutes: Map<String, Handler> = mapOf(
    "monitor/datasync/config/query" to { BackendStandIn.ok("[]") },
    "monitor/index/query/curdata" to { BackendStandIn.ok("[]") },
)
