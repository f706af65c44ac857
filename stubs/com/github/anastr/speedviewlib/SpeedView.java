// Stands in for SpeedView of the speedviewlib gauge library (com.github.anastr:speedviewlib 1.4.x),
// which no Maven registry serves. Only the members the app calls are here.
package com.github.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A gauge on a 270-degree arc opening downwards. The arc is split into the low, medium and high
 * colour bands at the low and medium percents of the min..max scale, ticks mark every tenth of the
 * scale, and a needle points at the current speed.
 */
public class SpeedView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int lowSpeedColor = Color.GREEN;
    private int mediumSpeedColor = Color.YELLOW;
    private int highSpeedColor = Color.RED;
    private int lowSpeedPercent = 60;
    private int mediumSpeedPercent = 87;
    private float minSpeed = 0;
    private float maxSpeed = 100;
    private float speed = 0;
    private ValueAnimator animator;

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLowSpeedColor(int color) {
        lowSpeedColor = color;
        invalidate();
    }

    public void setMediumSpeedColor(int color) {
        mediumSpeedColor = color;
        invalidate();
    }

    public void setHighSpeedColor(int color) {
        highSpeedColor = color;
        invalidate();
    }

    /**
     * Where the low band ends, in percent of the scale.
     */
    public void setLowSpeedPercent(int percent) {
        lowSpeedPercent = percent;
        invalidate();
    }

    /**
     * Where the medium band ends, in percent of the scale; the high band fills the rest.
     */
    public void setMediumSpeedPercent(int percent) {
        mediumSpeedPercent = percent;
        invalidate();
    }

    public void setMinMaxSpeed(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    /**
     * Moves the needle to speed (kept within the scale) over one second.
     */
    public void speedTo(float speed) {
        float target = Math.max(minSpeed, Math.min(maxSpeed, speed));
        if (animator != null)
            animator.cancel();
        animator = ValueAnimator.ofFloat(this.speed, target);
        animator.setDuration(1000);
        animator.addUpdateListener(a -> {
            this.speed = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 12 * density;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2 - stroke / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // The arc runs clockwise from 135 degrees (lower left) to 405 degrees (lower right).
        float low = 270f * Math.max(0, Math.min(100, lowSpeedPercent)) / 100;
        float medium = 270f * Math.max(0, Math.min(100, mediumSpeedPercent)) / 100;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(lowSpeedColor);
        canvas.drawArc(oval, 135, low, false, paint);
        paint.setColor(mediumSpeedColor);
        canvas.drawArc(oval, 135 + low, Math.max(0, medium - low), false, paint);
        paint.setColor(highSpeedColor);
        canvas.drawArc(oval, 135 + Math.max(low, medium), 270 - Math.max(low, medium), false, paint);

        paint.setStrokeWidth(density);
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i <= 10; i++) {
            double a = Math.toRadians(135 + 27 * i);
            float inner = radius - stroke / 2 - 6 * density, outer = radius - stroke / 2;
            canvas.drawLine(cx + inner * (float) Math.cos(a), cy + inner * (float) Math.sin(a),
                    cx + outer * (float) Math.cos(a), cy + outer * (float) Math.sin(a), paint);
        }

        double needle = Math.toRadians(135 + 270 * (speed - minSpeed) / (maxSpeed - minSpeed));
        float length = radius - stroke / 2 - 8 * density;
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.rgb(0x21, 0x21, 0x21));
        canvas.drawLine(cx, cy, cx + length * (float) Math.cos(needle), cy + length * (float) Math.sin(needle), paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, 6 * density, paint);
    }
}
