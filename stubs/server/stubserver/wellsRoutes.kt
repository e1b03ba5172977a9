// Stands in for the backend's well-data answers that come as JSON text in data: history points and block live data.
package stubserver

/** The rows given for these paths (paged as the call asks) come as the JSON text of the list in data; with none given, "[]". */
internal val wellsRoutes: Map<String, Handler> = mapOf(
    "monitor/datasync/config/query" to { BackendStandIn.rowsText(it) },
    "monitor/index/query/curdata" to { BackendStandIn.rowsText(it) },
)
