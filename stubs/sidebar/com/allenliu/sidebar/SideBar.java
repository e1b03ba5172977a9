// Stand-in for AnimSideBar's SideBar: a vertical bar of letters that reports the letter under the finger.
package com.allenliu.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SideBar extends View {
    private String[] letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");
    private ISideBarSelectCallBack callBack;
    private int touched = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) { this(context, null); }

    /**
     * Only View gets the XML attributes here; AnimSideBar's own attributes for text colour, text
     * size and offset are not read.
     */
    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The letters shown, top to bottom. */
    public void setDataResource(String[] data) {
        letters = data == null ? new String[0] : data;
        touched = -1;
        requestLayout();
        invalidate();
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) { this.callBack = callBack; }

    private float rowHeight() {
        return letters.length == 0 ? 0 : (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(24 * density), widthMeasureSpec),
                resolveSize(Math.round(letters.length * 18 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Letters are drawn in fixed places, without the sideways bulge that AnimSideBar animates
        // around the touched letter.
        float h = rowHeight();
        paint.setTextSize(Math.min(h * 0.75f, 13 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == touched ? 0xFF1E6FD9 : Color.GRAY);
            paint.setFakeBoldText(i == touched);
            canvas.drawText(letters[i], getWidth() / 2f, getPaddingTop() + h * i + h / 2 + paint.getTextSize() / 3, paint);
        }
    }

    /** Each letter under the finger while it moves is reported once. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float h = rowHeight();
        if (h <= 0) return false;
        int i = Math.max(0, Math.min(letters.length - 1, (int) ((event.getY() - getPaddingTop()) / h)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (i != touched) {
                    touched = i;
                    invalidate();
                    if (callBack != null) callBack.onSelectStr(i, letters[i]);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = -1;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
            default:
                return true;
        }
    }
}
