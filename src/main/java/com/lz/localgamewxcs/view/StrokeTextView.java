/*
 * A TextView that draws an outline under its text. onDraw paints the layout once with a stroked
 * paint in the outline colour, then lets TextView draw the normal text on top. The outline stays
 * off until setOutlineTextViewColor sets a non-transparent colour, and the stroke width is fixed
 * at 2 dp.
 */
package com.lz.localgamewxcs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 带描边的文字：先用描边色画一层加粗的轮廓，再画正常文字
 */
public class StrokeTextView extends TextView {
    private int mIntOutlineColor = Color.TRANSPARENT;
    private float mFloatStrokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2 dp converted to pixels once, e.g. 6 px at density 3.
        mFloatStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setOutlineTextViewColor(String color) {
        // Throws IllegalArgumentException for strings Color.parseColor cannot parse.
        mIntOutlineColor = Color.parseColor(color);
        invalidate();
    }

    public void setOutlineTextViewGravity(int gravity) {
        setGravity(gravity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null && mIntOutlineColor != Color.TRANSPARENT) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(mFloatStrokeWidth);
            paint.setColor(mIntOutlineColor);
            //与 TextView 相同的竖直偏移
            int boxHeight = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
            int offset = 0;
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            if (gravity != Gravity.TOP && layout.getHeight() < boxHeight) {
                // Any gravity other than top or bottom is centred.
                offset = gravity == Gravity.BOTTOM ? boxHeight - layout.getHeight() : (boxHeight - layout.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + offset);
            layout.draw(canvas);
            canvas.restore();
            // TextView reuses this paint for its own pass, so style and width go back to fill;
            // otherwise the normal text would also be stroked.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
