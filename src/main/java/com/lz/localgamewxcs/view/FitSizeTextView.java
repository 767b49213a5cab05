/*
 * An AppCompatTextView subclass that only forwards its code and XML constructors, so any sizing
 * comes from attributes or callers.
 */
package com.lz.localgamewxcs.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 文字大小随宽度自适应的 TextView（配合 TextViewCompat 的 autoSize 使用）
 */
public class FitSizeTextView extends AppCompatTextView {

    public FitSizeTextView(Context context) {
        super(context);
    }

    public FitSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
