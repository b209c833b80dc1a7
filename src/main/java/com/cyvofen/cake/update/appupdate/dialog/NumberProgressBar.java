/*
 * Custom view that draws a horizontal progress bar from 0 to 100. setProgress clamps the value and
 * redraws, and onDraw splits the width between the paddings into a reached part, the percentage
 * text and an unreached part. The other setters change paints or heights that onDraw reads on the
 * next draw.
 */
package com.cyvofen.cake.update.appupdate.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar of two parts, reached and unreached, with the percentage drawn between them when visible.
 */
public class NumberProgressBar extends View {

    public enum ProgressTextVisibility {
        Visible, Invisible
    }

    private static final int MAX = 100;

    private int progress = 0;
    private float reachedBarHeight = 6;
    private float unreachedBarHeight = 3;
    private boolean progressTextVisible = true;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedPaint.setColor(Color.rgb(0xFF, 0x7A, 0x45));
        unreachedPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        textPaint.setColor(Color.rgb(0xFF, 0x7A, 0x45));
        // Text size is 10sp, scaled by the user's font scale.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 draws as 100% and -5 as 0%.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setReachedBarHeight(float height) {
        // No invalidate here, so a new height shows only on the next redraw.
        reachedBarHeight = height;
    }

    public void setUnreachedBarHeight(float height) {
        unreachedBarHeight = height;
    }

    public void setReachedBarColor(int color) {
        reachedPaint.setColor(color);
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setProgressTextVisibility(ProgressTextVisibility visibility) {
        progressTextVisible = visibility == ProgressTextVisibility.Visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Float math: a width of 200 with no padding at progress 50 gives reachedEnd 100.
        float reachedEnd = left + (right - left) * progress / MAX;
        float unreachedStart = reachedEnd;
        if (progressTextVisible) {
            String text = progress + "%";
            float textWidth = textPaint.measureText(text);
            // Keeps the text inside the bar: at 100%, with a width of 200 and text 20 wide,
            // reachedEnd drops from 200 to 180.
            reachedEnd = Math.min(reachedEnd, right - textWidth);
            // Subtracting half of descent plus ascent, where ascent is negative, centres the text
            // vertically on centerY.
            canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            // At 50%, with text 20 wide, the text spans 100..120 and the unreached bar starts at
            // 120.
            unreachedStart = reachedEnd + textWidth;
        }
        canvas.drawRect(left, centerY - reachedBarHeight / 2, reachedEnd, centerY + reachedBarHeight / 2, reachedPaint);
        // At 100% the unreached start reaches right, so no unreached bar is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2, right,
                    centerY + unreachedBarHeight / 2, unreachedPaint);
        }
    }
}
