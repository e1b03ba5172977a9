/*
 * Declares a generic DataResponseParser subclass that adds no members or overrides.
 */
package rxhttp

import com.dordalin.module_library.net.DataResponseParser

class FlowDataResponseProgressParser<T> : DataResponseParser<T>()
