/*
 * Character style that swaps the paint's typeface for the spanned text.
 */
package com.mitatra.stuffmerge;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures the spanned text in the given typeface.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    private Typeface mTypeface = null;

    public TypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring and drawing set the same typeface, so the widths worked out for layout match
        // the glyphs drawn.
        paint.setTypeface(mTypeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}
