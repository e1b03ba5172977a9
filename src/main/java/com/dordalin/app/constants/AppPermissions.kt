/*
 * Declares no members, so it adds only a named namespace.
 */
package com.dordalin.app.constants

object AppPermissions {
}
