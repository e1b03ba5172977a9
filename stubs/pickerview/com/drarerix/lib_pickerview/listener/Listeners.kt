// Stands in for Android-PickerView's listener interfaces used with the time picker
package com.drarerix.lib_pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener { fun onTimeSelect(date: Date, v: View) }

fun interface OnTimeSelectChangeListener { fun onTimeSelectChanged(date: Date) }

fun interface CustomListener { fun customLayout(v: View) }
