/*
 * Draws a progress ring. The constructor sets two stroke paints of equal width, setProgress clamps
 * the value and schedules a redraw, and onDraw paints the full track and then the progress arc
 * over it.
 */
package idx.privacy.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import idx.privacy.R;

/**
 * A ring: the track in full and, from the top clockwise, an arc for the progress (0 to 100).
 */
public class CircularProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress = 0;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A stroke of 12 density-independent pixels: at density 2 it is 24 pixels wide.
        float stroke = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.circularProgressTrack));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.circularProgressArc));
    }

    public void setProgress(float progress) {
        // Clamped to 0..100, so 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the outer edge of the stroke inside the view.
        float inset = trackPaint.getStrokeWidth() / 2;
        // The ring fits the shorter side from the top-left corner, so a 200 by 100 view draws it
        // in its left 100 by 100 square.
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(bounds, trackPaint);
        // The sweep is progress as a share of 360 degrees, starting at the top; a progress of 25
        // gives a 90-degree clockwise arc.
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, progressPaint);
    }
}
