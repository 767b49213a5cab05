/*
 * A bare View subclass with code and XML constructors only; its size comes entirely from layout
 * parameters.
 */
package com.lz.localgamewxcs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 占位用的 View，高度由代码设置
 */
public class FitSizeView extends View {

    public FitSizeView(Context context) {
        super(context);
    }

    public FitSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
