/*
 * Declares an empty class with no properties, constructor parameters or methods.
 */
package com.dordalin.module_monitor.bean

class TransferBean
