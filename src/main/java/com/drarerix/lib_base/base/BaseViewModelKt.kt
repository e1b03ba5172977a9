package com.drarerix.lib_base.base

import kotlinx.coroutines.CoroutineScope

/** The request block of [BaseViewModel.launch] under any of its names. */
typealias LaunchBlock = (suspend CoroutineScope.() -> Unit)?

/** A failure or cancellation handler of [BaseViewModel.launch]; it receives what was thrown. */
typealias LaunchError = (suspend (Throwable) -> Unit)?
