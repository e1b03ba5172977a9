/*
 * Empty public class with no fields, methods or constructors declared.
 */
package com.dordalin.app;

public class DataBindingTriggerClass {
}
