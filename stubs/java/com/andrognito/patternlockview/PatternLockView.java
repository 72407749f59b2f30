/*
 * Stand-in for com.andrognito.patternlockview.PatternLockView (the pattern-lock widget library,
 * not served here). The app only inflates it from a layout and binds it, calling no member of its
 * own, so this is a plain View that draws the 3 x 3 grid of pattern dots.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only the dots are drawn: unlike the library's view, this one takes no touches and draws no
 * pattern.
 */
public class PatternLockView extends View {

    private static final int DOT_COUNT = 3;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
        float radius = Math.min(cellWidth, cellHeight) / 8f;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                canvas.drawCircle(getPaddingLeft() + cellWidth * (column + 0.5f),
                        getPaddingTop() + cellHeight * (row + 0.5f), radius, dotPaint);
            }
        }
    }
}
