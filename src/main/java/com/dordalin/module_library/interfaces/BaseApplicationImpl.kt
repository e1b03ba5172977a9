/*
 * OproApp creates implementers by class name, so each needs a no-argument constructor.
 */
package com.dordalin.module_library.interfaces

/** A module's start-up work, run by the application once it is created. */
interface BaseApplicationImpl {
    fun init()
}
