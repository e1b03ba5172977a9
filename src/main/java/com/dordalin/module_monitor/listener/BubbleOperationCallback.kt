/*
 * Lets a subclass handle a click on a bubble item by overriding only this method.
 */
package com.dordalin.module_monitor.listener

import com.dordalin.module_monitor.bean.BubbleClickItem

// 创建子类的时候，可以重写父类中已经存在的方法 ；  override 是一个关键字，用于标识一个方法是重写（override）的。
abstract class BubbleOperationCallback {
    open fun onClickItem(bubbleItem: BubbleClickItem) {}
}
