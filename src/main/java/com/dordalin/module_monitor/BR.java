/*
 * Declares this module's only binding id, _all, with value zero.
 */
package com.dordalin.module_monitor;

public class BR {
  public static final int _all = 0;
}
