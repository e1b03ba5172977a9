/*
 * Small view and input helpers: a guard that runs a block if any argument is non-null, two ways to
 * drop repeated clicks, and an EditText setter. singleClick sends clicks to an actor coroutine on
 * the main dispatcher, while setSingleClickListener compares timestamps.
 */
package com.drarerix.lib_base.ext

import android.text.Editable
import android.view.View
import android.widget.EditText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.actor

//====================扩展公共方法===========================

/**数组里只要有一个不为null就执行block*/
inline fun ifNotNull(vararg obj: Any?, crossinline block: () -> Unit) {
    // Example: ifNotNull(null, 1) runs the block, while ifNotNull(null, null) or a call with no
    // arguments does not.
    if (obj.filterNotNull().isNotEmpty()) {
        block.invoke()
    }
}

/**
 * 设置控件防抖点击
 * @param time 设置多久时间内不能连续点击
 */
fun View.singleClick(time: Long = 1500, block: suspend () -> Unit) {

    val actorScope =
        GlobalScope.actor<Unit>(Dispatchers.Main) {

            //在协程中处理事情，如果没有事情可干，那就挂起
            for (click in channel) {
                //调用
                block()
                //延时，也是阻塞当前协程
                delay(time)
            }
        }

    //将点击事件塞到Channel管道
    this.setOnClickListener {
        // The actor's default channel is rendezvous, so trySend succeeds only while the loop
        // waits. Clicks during block() or the delay are dropped, not queued.
        actorScope.trySend(Unit).isSuccess
    }
}

/**
 * 防抖点击的另一种方法实现
 * @param interval 间隔时间（milliseconds）
 * @param onClick 点击之后要进行的操作
 */
fun View.setSingleClickListener(interval: Long = 1000L, onClick: (View) -> Unit) {
    var lastClickTime = 0L

    this.setOnClickListener { view ->
        val currentTimeMillis = System.currentTimeMillis()
        // Example with interval 1000: after a click at time t, clicks at t+500 and t+1000 are
        // ignored and one at t+1001 runs. The first click passes because lastClickTime starts at
        // 0.
        if (currentTimeMillis - lastClickTime > interval) {
            lastClickTime = currentTimeMillis
            onClick(view)
        }
    }
}


/**
 * ***desc*** :给EditText填入字符串
 * @param source 要设置的本文
 */
fun EditText.setTextString(source: String = "") {
    setText(Editable.Factory.getInstance().newEditable(source))
}
