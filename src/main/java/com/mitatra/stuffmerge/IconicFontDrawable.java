/*
 * Lays out icon-font text once, as a single-line StaticLayout exactly as wide as the text needs,
 * and draws that layout centred in whatever bounds the drawable is given. Alpha and the colour
 * filter go to the shared paint and then trigger a redraw.
 */
package com.mitatra.stuffmerge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Draws icon-font text centred in its bounds; the text's own size is the intrinsic size.
 */
public class IconicFontDrawable extends Drawable {
    private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private StaticLayout mLayout = null;

    @SuppressWarnings("deprecation")
    public IconicFontDrawable(Context context, Spannable text) {
        mTextPaint.density = context.getResources().getDisplayMetrics().density;
        // Rounded up so that a fractional width such as 23.4 px becomes 24 and the text never
        // wraps onto a second line.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, mTextPaint));
        mLayout = new StaticLayout(text, mTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        // Shifts the layout's origin so its centre meets the centre of the bounds: bounds 48 wide
        // with a 24 px layout give an x shift of 12.
        canvas.translate(bounds.exactCenterX() - mLayout.getWidth() / 2f,
                         bounds.exactCenterY() - mLayout.getHeight() / 2f);
        mLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return mLayout.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mLayout.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTextPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
