/*
 * A mutable account subject record in which every field starts as an empty string.
 */
package com.dordalin.module_monitor.bean

class AccountSubjectBean {
    var subjectCode = ""
    var subjectName = ""
    var subjectType= ""
    var oproCode=""
    var oproName=""
    var parentCode = ""
    var parentName = ""
}
