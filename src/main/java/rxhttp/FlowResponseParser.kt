/*
 * Declares a generic ResponseParser subclass that adds no members or overrides.
 */
package rxhttp

import com.dordalin.module_library.net.ResponseParser

class FlowResponseParser<T> : ResponseParser<T>()
