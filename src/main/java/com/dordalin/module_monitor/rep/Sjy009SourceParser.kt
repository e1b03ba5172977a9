/*
 * Binds DataResponseParser to Float for PlanConfirmRepository.countSjy009Source responses.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser

class Sjy009SourceParser :DataResponseParser<Float>(){

}
