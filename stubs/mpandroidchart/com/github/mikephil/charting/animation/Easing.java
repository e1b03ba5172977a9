// Stand-in for MPAndroidChart's Easing: the easing names the charts accept (charts only redraw, no animation).
package com.github.mikephil.charting.animation;

public enum Easing { EaseInOutQuad }
