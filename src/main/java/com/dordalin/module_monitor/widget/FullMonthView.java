/*
 * Custom month grid for the calendar library. The base class calls onDrawText for each day cell,
 * onDrawSelected for the selected cell and onDrawScheme for marked cells, passing each cell's
 * top-left corner. These methods draw with the paints set up in the constructor, plus the base
 * class's shared paints and its mItemWidth, mItemHeight and mTextBaseLine.
 */
package com.dordalin.module_monitor.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.drarerix.lib_utils.util.SizeUtils;
import com.drarerix.lib_utils.util.StringUtils;

import java.util.List;

/**
 * 月视图：每个日期带边框，"异"标记在右上角画圆，其余标记在右下角依次向上绘制色块
 */
public class FullMonthView extends MonthView {

    /**
     * 画笔
     */
    private Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fill paint for the "异" circle; its font metrics also fix mSchemeBaseLine.
     */
    private Paint mSchemeBasicPaint = new Paint();
    /**
     * White, bold, 8 dp text for the mark inside the circle. It uses the default left alignment,
     * so the text's x position must be moved back by half its measured width to centre it.
     */
    private Paint mTextPaint = new Paint();

    /**
     * Inset of the circle from the cell's top-right corner.
     */
    private int mPadding = SizeUtils.dp2px(4);
    private int mRadius = SizeUtils.dp2px(7);
    private float mSchemeBaseLine;

    public FullMonthView(Context context) {
        super(context);

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mRectPaint.setStyle(Paint.Style.STROKE);//设置画笔 空心
        mRectPaint.setStrokeWidth(dipToPx(context, 0.5f));
        mRectPaint.setColor(0x88efefef);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        // Switches the whole view to a software layer, because blur mask filters are not drawn
        // under hardware acceleration; the blur on the selected paint below depends on this.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);

        // SOLID blur keeps the filled rectangle and adds a 50-pixel glow around it.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.SOLID));

        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Offset from the circle's top edge to the text baseline, so the mark sits centred in a
        // circle of radius mRadius, nudged down 1 dp.
        mSchemeBaseLine = mRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        // Fills the whole cell. Returning true lets the base class go on to draw the scheme marks
        // over this background.
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        String schemeStr = calendar.getScheme();
        // Only the exact scheme text "异" gets the circle; every other scheme skips straight to the
        // bars.
        if (!StringUtils.isEmpty(schemeStr) && schemeStr.equals("异")){
            mSchemeBasicPaint.setColor(calendar.getSchemeColor());//如果单独标记颜色、则会使用这个颜色
            // The centre sits mRadius/2 left of the padded right edge, so half the radius extends
            // past the padding.
            canvas.drawCircle(x + mItemWidth - mPadding - mRadius / 2, y + mPadding + mRadius, mRadius, mSchemeBasicPaint);
            // The text's x position is the circle's centre minus half the text width.
            canvas.drawText(calendar.getScheme(), x + mItemWidth - mPadding - mRadius / 2 - getTextWidth(calendar.getScheme()) / 2, y + mPadding + mSchemeBaseLine, mTextPaint);
        }

        mSchemeBasicPaint.setColor(calendar.getSchemeColor());//如果单独标记颜色、则会使用这个颜色
        List<Calendar.Scheme> schemes = calendar.getSchemes();//获取点集合
        // Without a scheme list nothing more is drawn, although the circle may already have been
        // drawn above.
        if (schemes == null || schemes.size() == 0) {
            return;
        }
        int space = dipToPx(getContext(), 2);//每个点间隔
        // Example at density 2: space is 4 px, so the first bar's bottom sits 8 px above the
        // cell's bottom edge.
        int rectTop = y + mItemHeight - space * 2;//在y坐标基础上+高度，然后再空出一个padding的空间

        // Each bar is a tenth of the cell's width and 4 dp tall, with its right edge two gaps in
        // from the cell's right side.
        int width = mItemWidth / 10;//点宽度
        int height = dipToPx(getContext(), 4);//点高度

        for (Calendar.Scheme scheme : schemes) {
            mSchemePaint.setColor(scheme.getShcemeColor());
            canvas.drawRect(x  + mItemWidth - width - space * 2, rectTop - height, x  + mItemWidth - space * 2, rectTop, mSchemePaint);
            // Each next bar moves up by its own height plus one gap, 6 dp in all; e.g. at density
            // 2 the bars span H-16 to H-8, then H-28 to H-20, measured from the cell's top. The
            // count has no limit, so a long list keeps climbing toward the date text.
            rectTop = rectTop - space - height;//依次递减往上画
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Every cell gets the thin translucent border, drawn before its text.
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mRectPaint);
        int cx = x + mItemWidth / 2; //日期x坐标 (x+mItemWidth / 2 ) 表示在这一范围的中心位置
        // The day number is raised by a sixth of the cell's height from the base class's centred
        // baseline, and the lunar line is lowered by a tenth, so the two lines stack around the
        // centre.
        int cy = y - mItemHeight / 6; //日期y坐标
        boolean isInRange = isInRange(calendar);//是否可选，根据 是否在setRange设置的可选范围
        if (isSelected) {//绘制选中的日期和农历
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + mTextBaseLine, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, y + mItemHeight / 10 + mTextBaseLine, mSelectedLunarTextPaint);
        } else if (hasScheme) {//绘制有标记的日期
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + mTextBaseLine, calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, y + mItemHeight / 10 + mTextBaseLine, mCurMonthLunarTextPaint);
        } else {//绘制未标记的日期
            // For the day number, today's paint wins even outside the range. For the lunar line,
            // today's paint applies only inside the range.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, y + mItemHeight / 10 + mTextBaseLine,
                    calendar.isCurrentDay() && isInRange ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 0.5 dp at density 3 gives
        // 2 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private float getTextWidth(String text){
        return mTextPaint.measureText(text);
    }
}
