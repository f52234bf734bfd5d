package com.fenvotro.horrorsounds.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that measures and draws its text with a typeface loaded from the app's assets by file name.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    /**
     * The font is loaded once, when the span is built. A file name missing from assets makes
     * createFromAsset throw here, not when the text is drawn.
     */
    public TypefaceSpan(Context context, String typefaceName) {
        typeface = Typeface.createFromAsset(context.getAssets(), typefaceName);
    }

    /**
     * Measuring and drawing both set the same font, so the measured widths match the drawn text.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
