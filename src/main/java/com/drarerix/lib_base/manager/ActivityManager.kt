/*
 * Tracks live activities and turns their lifecycle into app-wide events. After init registers it,
 * each create appends to a list, each resume moves that activity to the end and each destroy
 * removes it, so the last entry is the most recently resumed. A count of started activities drives
 * foreground at the first start and background at the last stop. Create fires when the list goes
 * from empty to one entry, destroy when it empties again.
 */
package com.drarerix.lib_base.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The stack of live activities, kept by the application's lifecycle callbacks (register it with
 * init), and the app-level create/destroy and foreground/background events derived from it.
 */
class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Java sees the lazy singleton as instanceOf(), and getInstance() returns the same object
         * under the usual name.
         */
        @get:JvmName("instanceOf")
        val instance by lazy { ActivityManager() }

        fun getInstance() = instance
    }

    interface ApplicationLifecycleCallback {
        /** The first activity was created. */
        fun onApplicationCreate(activity: Activity)
        /** The last activity was destroyed. */
        fun onApplicationDestroy(activity: Activity)
        fun onApplicationForeground(activity: Activity)
        fun onApplicationBackground(activity: Activity)
    }

    private val activities = ArrayList<Activity>()
    private val callbacks = ArrayList<ApplicationLifecycleCallback>()
    private var startedCount = 0

    fun init(application: Application) = application.registerActivityLifecycleCallbacks(this)

    fun registerApplicationLifecycleCallback(callback: ApplicationLifecycleCallback) {
        callbacks.add(callback)
    }

    fun getTopActivity(): Activity? = activities.lastOrNull()

    fun isForeground() = startedCount > 0

    @get:JvmName("topActivityOf") val topActivity get() = getTopActivity()

    @get:JvmName("isForegroundOf") val isForeground get() = isForeground()

    /** Finishes every activity on the stack except those of the given classes. */
    fun finishAllActivities(vararg except: Class<out Activity>) {
        // Works on a snapshot of the stack. The class match is exact, so subclasses of an excepted
        // class still finish, and activities already finishing are skipped.
        activities.toList().filter { it.javaClass !in except && !it.isFinishing }.forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
        if (activities.size == 1) callbacks.toList().forEach { it.onApplicationCreate(activity) }
    }

    override fun onActivityStarted(activity: Activity) {
        if (++startedCount == 1) callbacks.toList().forEach { it.onApplicationForeground(activity) }
    }

    override fun onActivityResumed(activity: Activity) {
        // The resumed activity becomes the top one.
        if (activities.remove(activity)) activities.add(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going below zero for activities started before init.
        if (startedCount > 0 && --startedCount == 0) callbacks.toList().forEach { it.onApplicationBackground(activity) }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (activities.remove(activity) && activities.isEmpty()) callbacks.toList().forEach { it.onApplicationDestroy(activity) }
    }
}
