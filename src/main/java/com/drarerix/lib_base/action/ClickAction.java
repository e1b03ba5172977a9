/*
 * Wires views to this listener and filters repeated taps before they reach onSingleClick. One map,
 * shared by every implementer, keeps the last accepted tap time of each view, so the 500 ms window
 * applies per view.
 */
package com.drarerix.lib_base.action;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.IdRes;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Click handling for screens: registers this as the click listener of views found by id and passes
 * clicks on to onSingleClick, dropping a second click on the same view within 500 ms. In Java, so
 * that findViewById keeps the platform type of the Activity method that implements it.
 */
public interface ClickAction extends View.OnClickListener {

    <V extends View> V findViewById(@IdRes int id);

    default void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            // Ids with no matching view are skipped without error.
            if (view != null) view.setOnClickListener(this);
        }
    }

    /** The same for ids collected in an array; [more] only keeps the two apart on the JVM. */
    default void setOnClickListener(@IdRes int[] ids, @IdRes int... more) {
        setOnClickListener(ids);
        setOnClickListener(more);
    }

    @Override
    default void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        Long last = LastClicks.TIMES.get(view);
        // A tap at 1000 ms is accepted and one at 1300 ms is dropped without being stored, so a
        // tap at 1600 ms passes, 600 ms after the last accepted one.
        if (last != null && now - last < LastClicks.INTERVAL) return;
        LastClicks.TIMES.put(view, now);
        onSingleClick(view);
    }

    default void onSingleClick(View view) {
    }

    final class LastClicks {
        static final long INTERVAL = 500L;
        /**
         * Weak keys let an entry go once its view is collected.
         */
        static final Map<View, Long> TIMES = new WeakHashMap<>();
    }
}
