/*
 * Holds one int constant, _all, fixed at 0.
 */
package com.drarerix.lib_base;

public class BR {
  public static final int _all = 0;
}
