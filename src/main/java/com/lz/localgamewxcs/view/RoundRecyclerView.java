/*
 * Clips a RecyclerView's own drawing to a rounded rectangle with separate radii per corner.
 * setRoundRadius clamps and stores the radii and invalidates. onDraw rebuilds the path on every
 * frame from the current size and scroll offset and clips the canvas before the superclass draws.
 */
package com.lz.localgamewxcs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RoundRecyclerView extends RecyclerView {

    private Path mPath = new Path();
    private RectF mRectF = new RectF();
    /**
     * Eight values as x/y pairs for top-left, top-right, bottom-right and bottom-left, the order
     * Path.addRoundRect expects; each corner gets equal x and y, so all four are circular.
     */
    private float[] mRadiusArray = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    public RoundRecyclerView(Context context) {
        this(context, null);
    }

    public RoundRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 设置相同圆角半径
    public void setRoundRadius(float radius) {
        // Negative values become 0, meaning a square corner.
        radius = radius > 0 ? radius : 0;
        setRoundRadius(radius, radius, radius, radius);
    }

    // 设置各个角的圆角半径
    public void setRoundRadius(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        mRadiusArray[0] = topLeftRadius > 0 ? topLeftRadius : 0;
        mRadiusArray[1] = topLeftRadius > 0 ? topLeftRadius : 0;

        mRadiusArray[2] = topRightRadius > 0 ? topRightRadius : 0;
        mRadiusArray[3] = topRightRadius > 0 ? topRightRadius : 0;

        mRadiusArray[4] = bottomRightRadius > 0 ? bottomRightRadius : 0;
        mRadiusArray[5] = bottomRightRadius > 0 ? bottomRightRadius : 0;

        mRadiusArray[6] = bottomLeftRadius > 0 ? bottomLeftRadius : 0;
        mRadiusArray[7] = bottomLeftRadius > 0 ? bottomLeftRadius : 0;

        // Requests a redraw so onDraw rebuilds the clip with the new radii.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Adding the scroll offsets keeps the clip bottom aligned with the visible area as the
        // content scrolls.
        int left = getScrollX();
        int top = getScrollY();
        int right = left + width;
        int bottom = top + height;
        mPath.reset();
        mRectF.set(0, top, right, bottom);
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        // The clip is applied before super.onDraw, so that call draws inside the rounded path.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

}
