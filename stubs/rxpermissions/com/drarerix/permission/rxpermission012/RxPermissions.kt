// Stands in for RxPermissions: asks for Android runtime permissions through a headless fragment and answers with RxJava 3 Observables
package com.drarerix.permission.rxpermission012

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

/** One permission's answer; a combined answer joins the names with ", ", is granted only if all are, and asks for a rationale if any does. */
class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

class RxPermissions private constructor(private val fragmentManager: FragmentManager) {
    constructor(activity: FragmentActivity) : this(activity.supportFragmentManager)
    constructor(fragment: Fragment) : this(fragment.childFragmentManager)

    fun request(vararg permissions: String): Observable<Boolean> = requestEachCombined(*permissions).map { it.granted }

    /** Already granted permissions answer at once; the rest are asked for together and the answers combined into one. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.defer {
        val host = host()
        val context = host.requireContext()
        val missing = permissions.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
        val answers = if (missing.isEmpty()) Observable.empty() else host.ask(missing.toTypedArray())
        // With no permissions given, this completes without emitting anything, whereas
        // RxPermissions throws IllegalArgumentException for an empty request.
        Observable.fromIterable(permissions.filter { it !in missing }.map { Permission(it, true, false) })
            .concatWith(answers)
            .toList()
            .filter { it.isNotEmpty() }
            .map { list -> Permission(list.joinToString(", ") { it.name }, list.all { it.granted }, list.any { it.shouldShowRequestPermissionRationale }) }
            .toObservable()
    }

    private fun host(): PermissionsFragment =
        fragmentManager.findFragmentByTag(TAG) as? PermissionsFragment
            ?: PermissionsFragment().also { fragmentManager.beginTransaction().add(it, TAG).commitNow() }

    private companion object { const val TAG = "RxPermissions" }
}

/** Headless fragment that sends the system request and turns each result into Permission values. */
class PermissionsFragment : Fragment() {
    private val pending = HashMap<Int, Pair<Array<String>, ObservableEmitter<Permission>>>()
    private var nextCode = 1

    internal fun ask(permissions: Array<String>): Observable<Permission> = Observable.create { emitter ->
        val code = nextCode++
        pending[code] = permissions to emitter
        @Suppress("DEPRECATION")
        requestPermissions(permissions, code)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val (asked, emitter) = pending.remove(requestCode) ?: return
        // A cancelled request answers with empty arrays: everything asked counts as refused.
        val results = permissions.indices.associate { permissions[it] to grantResults.getOrNull(it) }
        asked.forEach { name ->
            val granted = results[name] == PackageManager.PERMISSION_GRANTED
            emitter.onNext(Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)))
        }
        emitter.onComplete()
    }
}
