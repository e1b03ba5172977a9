/*
 * Holds four badge counts, each a required Int with no default.
 */
package com.dordalin.module_library.bean

class RedDotBean (var dshnum: Int,var dwxnum: Int,var dyznum: Int,var dbynum:Int )
