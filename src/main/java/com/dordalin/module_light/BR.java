/*
 * DataBinderMapperImpl in this package compares ids against _all when naming them.
 */
package com.dordalin.module_light;

/** Binding-variable IDs for this module; 0 is the only one, named "_all". */
public class BR {
  public static final int _all = 0;
}
