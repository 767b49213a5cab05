/*
 * A TextView that thickens its glyphs slightly: before every draw it switches its paint to
 * fill-and-stroke with a thin stroke.
 */
package com.lz.localgamewxcs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 中等粗细的文字：在正常字重上加一道细描边
 */
public class TextMidBlodTextView extends TextView {

    public TextMidBlodTextView(Context context) {
        super(context);
    }

    public TextMidBlodTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 0.7 is in pixels, not dp, so the added weight looks lighter on denser screens.
        paint.setStrokeWidth(0.7f);
        super.onDraw(canvas);
    }
}
