/*
 * A plain FrameLayout subclass with the three standard constructors, so it can be inflated from
 * XML with or without a default style; it adds no behaviour of its own.
 */
package com.lz.localgamewxcs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 适配屏幕尺寸的 FrameLayout，卡片容器的基类
 */
public class FitSizeFrameLayout extends FrameLayout {

    public FitSizeFrameLayout(Context context) {
        super(context);
    }

    public FitSizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
