/*
 * A ScrollView whose height is capped at half the app screen height, so longer content scrolls
 * inside that limit.
 */
package com.drarerix.lib_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.drarerix.lib_utils.util.ScreenUtils;

public class MyScrollView extends ScrollView {

  public MyScrollView(Context context)
  {
    this(context, null);

  }

  public MyScrollView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);

  }

  public MyScrollView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * 重写onMeasure，高度最多为屏幕高度的一半
   *
   * @param widthMeasureSpec
   * @param heightMeasureSpec
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Falls back to the parent's own height spec if the screen height lookup throws.
    int expandSpec = heightMeasureSpec;
    try {
      // The parent's height limit is replaced by AT_MOST half the screen: with a 1920px screen the
      // cap is 960px, so 1500px of content measures 960 and scrolls, while 400px stays 400.
      expandSpec = MeasureSpec.makeMeasureSpec(
          (int) (ScreenUtils.getAppScreenHeight() / 2), MeasureSpec.AT_MOST);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onMeasure(widthMeasureSpec, expandSpec);
  }

}
