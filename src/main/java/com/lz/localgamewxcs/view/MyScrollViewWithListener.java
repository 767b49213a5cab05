/*
 * A ScrollView that reports its new vertical offset to one listener after every scroll change.
 */
package com.lz.localgamewxcs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView
 */
public class MyScrollViewWithListener extends ScrollView {
    private OnScrollListener mOnScrollListener;

    public MyScrollViewWithListener(Context context) {
        super(context);
    }

    public MyScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There is one listener slot: a new listener replaces the old one, and null stops the reports.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            // Runs after super, so the view's state is already updated; only the new vertical
            // position is passed on.
            mOnScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
