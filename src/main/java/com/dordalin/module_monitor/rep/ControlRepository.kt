/*
 * Declares an empty repository class that has no members or behaviour.
 */
package com.dordalin.module_monitor.rep

class ControlRepository
