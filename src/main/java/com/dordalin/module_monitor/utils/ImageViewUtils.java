/*
 * Sizes an ImageView's layout params from an image's pixel size, keeping its aspect ratio by
 * scaling to a target width. Both methods read the view's current params, overwrite width and
 * height, and set them back on the view. A zero width or height gets a fixed dp placeholder size
 * instead.
 */
package com.dordalin.module_monitor.utils;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarerix.lib_utils.util.SizeUtils;

public class ImageViewUtils {

	/**
	 * Portrait images (width below height) keep their own size when the width lies between
	 * standardH and standardW. Otherwise the width becomes standardW and the height scales by the
	 * same ratio, e.g. 600x1200 with standardW 400 gives rate 0.667 and 400x800.
	 */
	public static void setImageViewLayoutParams(ImageView iv, int actualWidth, int actualHeight, int standardW, int standardH){
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        if (actualWidth == 0 || actualHeight == 0) {
            layoutParams.width = SizeUtils.dp2px(100);
            layoutParams.height = SizeUtils.dp2px(80);
			iv.setLayoutParams(layoutParams);
        } else {
            //等比例拉伸
            if (actualWidth < actualHeight) {//图片是竖图
                //图片实际宽度在限制范围内，不拉伸
                if (actualWidth <= standardW && actualWidth >= standardH) {
                    layoutParams.width = actualWidth;
                    layoutParams.height = actualHeight;
                    iv.setLayoutParams(layoutParams);
                } else {
                    float rate = standardW / (float) actualWidth;
                    float newHeight = rate * actualHeight;
                    layoutParams.width = standardW;
                    layoutParams.height = (int) newHeight;
                    iv.setLayoutParams(layoutParams);
                }
            } else if (actualWidth >= actualHeight) {//图片是横图
                // Landscape targets are 100 wider, in the same raw units as the arguments, with no
                // dp conversion; e.g. 800x400 with standardW 400 becomes 500 wide, rate 0.625,
                // height 250. Both bounds below compare against standardW, so the image keeps its
                // own size only when its width equals that value exactly.
                standardW += 100;
                //图片实际宽度在限制范围内，不拉伸
                if (actualWidth <= standardW && actualWidth >= standardW) {
                    layoutParams.width = actualWidth;
                    layoutParams.height = actualHeight;
                    iv.setLayoutParams(layoutParams);
                } else {
                    float rate = standardW / (float) actualWidth;
                    float newHeight = rate * actualHeight;
                    layoutParams.width = standardW;
                    layoutParams.height = (int) newHeight;
                    iv.setLayoutParams(layoutParams);
                }
            }
        }
    }


    /**
     * Uses the same zero-size fallback but never keeps the image's own size: portrait scales to
     * standardW, landscape scales to standardH, e.g. 800x400 with standardH 300 gives rate 0.375
     * and 300x150. The cast to int truncates the height.
     */
    public static void setImageViewLayoutParamsSub(ImageView iv, int actualWidth, int actualHeight, int standardW, int standardH){
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        if (actualWidth == 0 || actualHeight == 0) {
            layoutParams.width = SizeUtils.dp2px(125);
            layoutParams.height = SizeUtils.dp2px(100);
			iv.setLayoutParams(layoutParams);
        } else {
            //等比例拉伸
            if (actualWidth < actualHeight) {//图片是竖图
                float rate = standardW / (float) actualWidth;
                float newHeight = rate * actualHeight;
                layoutParams.width = standardW;
                layoutParams.height = (int) newHeight;
                iv.setLayoutParams(layoutParams);

            } else if (actualWidth >= actualHeight) {//图片是横图
                float rate = standardH / (float) actualWidth;
                float newHeight = rate * actualHeight;
                layoutParams.width = standardH;
                layoutParams.height = (int) newHeight;
                iv.setLayoutParams(layoutParams);
            }
        }
    }
}
