/*
 * Describes one drawer menu entry with its position, permission and selection flag.
 */
package com.dordalin.module_library.bean

class DrawerItemBean(var index: Int = 0, var menuItemText: String, var permission: String, var isChoose: Boolean)
