/*
 * Holds four ArrayLists of ExamineTypeBean by category; ArrayList and ExamineTypeBean are both
 * Serializable, so it serializes whole.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class ExamineDetailsBean(
    var customerType:  ArrayList<ExamineTypeBean>,
    var processType:   ArrayList<ExamineTypeBean>,
    var studyType:   ArrayList<ExamineTypeBean>,
    var financeType:   ArrayList<ExamineTypeBean>,
) : Serializable {

}
