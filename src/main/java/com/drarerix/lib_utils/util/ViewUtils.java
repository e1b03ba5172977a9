package com.drarerix.lib_utils.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** AndroidUtilCode's ViewUtils with the watermark the project adds. */
public class ViewUtils extends com.drarerix.lib_utils.util.LibViewUtils {

    private ViewUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Lays the text over the whole layout, repeated in rows and tilted, in the given (faint) color.
     * The watermark is drawn on top of the layout's other children and takes no touches.
     */
    public static void addWatermark(final Context context, final FrameLayout layout,
                                    final String text, final int color) {
        WatermarkView view = new WatermarkView(context, text, color);
        layout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static final class WatermarkView extends View {
        private static final float DEGREES = -30f;
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float gapX;
        private final float gapY;

        WatermarkView(Context context, String text, int color) {
            super(context);
            this.text = text;
            paint.setColor(color);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                    context.getResources().getDisplayMetrics()));
            float dp = context.getResources().getDisplayMetrics().density;
            gapX = 60 * dp;
            gapY = 80 * dp;
            setClickable(false);
            setFocusable(false);
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            if (w == 0 || h == 0 || text.isEmpty()) return;
            // rows across the rotated diagonal, so the tilted pattern covers every corner
            float diagonal = (float) Math.hypot(w, h);
            float stepX = paint.measureText(text) + gapX;
            canvas.save();
            canvas.rotate(DEGREES, w / 2f, h / 2f);
            int row = 0;
            for (float y = (h - diagonal) / 2; y < (h + diagonal) / 2; y += gapY, row++) {
                float start = (w - diagonal) / 2 - (row % 2) * stepX / 2;
                for (float x = start; x < (w + diagonal) / 2; x += stepX) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.restore();
        }
    }
}
