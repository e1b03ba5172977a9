/*
 * Reports the chosen category's code together with its name.
 */
package com.dordalin.module_monitor.listener

abstract class OnChooseProcessCategoryCallback {
    open fun onChooseProcessCategory(code: String, categoryName: String) {}
}
