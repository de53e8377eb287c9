/*
 * Image span for danmaku text that sizes the line to fit the drawable and draws the drawable
 * vertically centred between the line's top and bottom.
 */
package com.ixlarex.friendshow.utils.DanmuUtils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 弹幕中标签图标设置
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence ct, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // The drawable height is split around a point a quarter font height above the
            // baseline. For a 40px font and a 60px drawable, ascent is -(30+10) = -40 and descent
            // is 30-10 = 20, so the line is 60px tall.
            int left = drHeight / 2;
            int fontCenter = fontHeight / 4;
            int disDescent = left - fontCenter;
            fm.top = fm.ascent = -(left + fontCenter);
            fm.bottom = disDescent;
            fm.descent = disDescent;
        }
        // The width is the right edge of the bounds, so the bounds must be set before measuring
        // and must start at x 0 for this to equal the drawable's width.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Rect rect = drawable.getBounds();
        // Centres the drawable in the line box: top 0, bottom 60 and a 40px-tall drawable give a
        // downward shift of 10.
        int transY = (bottom - top - rect.bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
