/*
 * Gives any holder of a context a way to reach the activity behind it and to open another screen.
 * getActivity walks down the chain of wrapper contexts and stops at the first activity it meets.
 */
package com.drarerix.lib_base.action;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

/** Starting screens from a context (Java, so Kotlin callers may use both getActivity() and activity). */
public interface ActivityAction {

    Context getContext();

    /** The activity behind getContext(), looking through context wrappers; null when there is none. */
    default Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The intent carries no extras or flags, and the new screen is started from getContext() as it
     * is.
     */
    default void startActivity(Class<? extends Activity> clazz) {
        getContext().startActivity(new Intent(getContext(), clazz));
    }
}
