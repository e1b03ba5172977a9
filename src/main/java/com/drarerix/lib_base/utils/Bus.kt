/*
 * Wraps LiveEventBus so that callers address a channel by a string name and an element type. Every
 * method either resolves the channel with LiveEventBus.get(channel, class) and then posts to it or
 * returns its Observable, or registers an observer on it. Most members are aliases that forward to
 * get or to the four observe variants. Those variants differ in whether they are bound to a
 * LifecycleOwner and whether they are sticky.
 */
package com.drarerix.lib_base.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable

object Bus {

    /**
     * T is reified, so the type declared at the call site supplies the Class argument, not the
     * runtime class of value; post<Any>("a", 1) and post("a", 1) resolve different classes.
     */
    inline fun <reified T> post(channel: String, value: T) {
        LiveEventBus.get(channel, T::class.java).post(value)
    }

    inline fun <reified T> postEvent(channel: String, value: T) = post(channel, value)

    /** The channel itself, to post to or observe. */
    inline fun <reified T> get(channel: String): Observable<T> = LiveEventBus.get(channel, T::class.java)

    /**
     * Takes the Class explicitly, so it works where no reified type is available.
     */
    fun <T> get(channel: String, type: Class<T>): Observable<T> = LiveEventBus.get(channel, type)

    inline fun <reified T> with(channel: String) = get<T>(channel)

    inline fun <reified T> liveEventBus(channel: String) = get<T>(channel)

    inline fun <reified T> getLiveEvent(channel: String) = get<T>(channel)

    inline fun <reified T> observe(channel: String) = get<T>(channel)

    /** Without an owner the observer stays registered, as with observeForever. */
    inline fun <reified T> observe(channel: String, observer: Observer<T>) = observeForever(channel, observer)

    /**
     * Only the argument order differs; it forwards to the channel-first overload below.
     */
    inline fun <reified T> observe(owner: LifecycleOwner, channel: String, observer: Observer<T>) =
        observe(channel, owner, observer)

    inline fun <reified T> observeEvent(channel: String, owner: LifecycleOwner, observer: Observer<T>) =
        observe(channel, owner, observer)

    inline fun <reified T> observe(
        channel: String,
        owner: LifecycleOwner,
        observer: Observer<T>
    ) {
        LiveEventBus.get(channel, T::class.java).observe(owner, observer)
    }

    inline fun <reified T> observeForever(
        channel: String,
        observer: Observer<T>
    ) {
        LiveEventBus.get(channel, T::class.java).observeForever(observer)
    }

    /**
     * The sticky variants also deliver a value that was posted before the observer registered,
     * which is LiveEventBus sticky behaviour.
     */
    inline fun <reified T> observeSticky(
        channel: String,
        owner: LifecycleOwner,
        observer: Observer<T>
    ) {
        LiveEventBus.get(channel, T::class.java).observeSticky(owner, observer)
    }

    inline fun <reified T> observeStickyForever(
        channel: String,
        observer: Observer<T>
    ) {
        LiveEventBus.get(channel, T::class.java).observeStickyForever(observer)
    }

}
