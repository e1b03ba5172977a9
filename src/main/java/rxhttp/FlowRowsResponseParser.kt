/*
 * Empty RowResponseParser subclass; it parses exactly as its parent.
 */
package rxhttp

import com.dordalin.module_library.net.RowResponseParser

class FlowRowsResponseParser<T> : RowResponseParser<T>()
