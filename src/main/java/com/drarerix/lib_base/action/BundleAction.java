/*
 * Lets screens and helpers read their start arguments through one call, whatever the source;
 * callers must handle a null bundle.
 */
package com.drarerix.lib_base.action;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * The arguments a screen was started with (an activity's intent extras, a fragment's arguments).
 * In Java, so that Kotlin callers can read it as the property {@code bundle} too.
 */
public interface BundleAction {
    @Nullable
    Bundle getBundle();
}
