/*
 * Draws a wheel of dots and a lightness bar, and turns touches into an HSV colour. One shared hsv
 * array holds the pick. setInitialColor fills it, and touches rewrite hue and saturation from the
 * nearest dot, or the value from the bar. onDraw reads it to shade every dot and to place the ring
 * and the bar marker, and getSelectedColor turns it back into a colour with the stored alpha. The
 * dot list is built lazily in onDraw and rebuilt when a setter clears it or the width changes, so
 * a touch before the first draw finds no dots.
 */
package controls.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A colour wheel made of dots in rings (hue goes round, saturation grows outwards) above a
 * lightness bar. Touching a dot picks its hue and saturation, touching the bar picks the
 * lightness; the alpha stays that of the initial colour. The picked dot is ringed.
 */
public class ColorPickerView extends View {
    /**
     * FLOWER dots grow towards the rim; CIRCLE dots are all the same size.
     */
    public enum WHEEL_TYPE {FLOWER, CIRCLE}

    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private int alpha = 255;
    /**
     * Hue in degrees, then saturation and value from 0 to 1. It starts as white: saturation 0,
     * value 1.
     */
    private final float[] hsv = {0, 0, 1};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> dots = new ArrayList<>();
    /**
     * The width the dots were built for; onDraw compares it with getWidth() to know when to
     * rebuild.
     */
    private float wheelSize;
    /**
     * The distance between rings, set by buildDots and used by onDraw to map saturation back to a
     * radius.
     */
    private float step;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialColor(int color) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        dots.clear();
        invalidate();
    }

    /**
     * The number of rings, counting the centre dot.
     */
    public void setDensity(int density) {
        this.density = density;
        dots.clear();
        invalidate();
    }

    public int getSelectedColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private float barHeight() {
        return 28 * getResources().getDisplayMetrics().density;
    }

    /**
     * A square wheel as wide as the view, with the bar below it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The extra half bar leaves a gap of half a bar between the wheel and the bar. At 28dp and
        // density 2 the bar is 56px, so a view 1000px wide is 1084px tall.
        setMeasuredDimension(width, (int) (width + barHeight() * 1.5f));
    }

    /**
     * Each dot is {x, y, radius, hue, saturation}, centred in the wheel square.
     */
    private void buildDots() {
        wheelSize = getWidth();
        dots.clear();
        float half = wheelSize / 2;
        // The outer ring sits at (density-1)*step, and its largest flower dot adds half a step, so
        // the wheel just fills half. For width 1000 and density 10, step is about 52.6, the outer
        // ring lies at 473.7 and its dot radius is 26.3.
        step = half / (density - 0.5f);
        for (int ring = 0; ring < density; ring++) {
            float r = ring * step;
            float sat = ring / (float) (density - 1);
            float dotRadius = wheelType == WHEEL_TYPE.FLOWER ? step * (0.25f + 0.25f * sat) : step * 0.35f;
            // Fits as many dots as go round the ring about 0.9 step apart. In that example ring 1
            // gets 6 dots and ring 9 gets 62.
            int count = ring == 0 ? 1 : (int) (2 * Math.PI * r / (step * 0.9f));
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                dots.add(new float[]{half + r * (float) Math.cos(angle), half + r * (float) Math.sin(angle),
                        dotRadius, (float) Math.toDegrees(angle), sat});
            }
        }
    }

    private float[] nearestDot(float x, float y) {
        float[] nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (float[] dot : dots) {
            float distance = (float) Math.hypot(dot[0] - x, dot[1] - y);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = dot;
            }
        }
        return nearest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilds when a setter cleared the dots or the view was resized since the last build.
        if (dots.isEmpty() || wheelSize != getWidth())
            buildDots();
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        for (float[] dot : dots) {
            paint.setColor(Color.HSVToColor(new float[]{dot[3], dot[4], hsv[2]}));
            canvas.drawCircle(dot[0], dot[1], dot[2], paint);
        }
        double angle = Math.toRadians(hsv[0]);
        // Ring k has saturation k/(density-1) and radius k*step, so this turns saturation back
        // into a radius. The dot nearest that point is ringed, even when the hue came from
        // setInitialColor and falls between dots.
        float r = hsv[1] * (density - 1) * step;
        float[] selected = nearestDot(wheelSize / 2 + r * (float) Math.cos(angle), wheelSize / 2 + r * (float) Math.sin(angle));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Draws a black ring on light dots and a white one on dark dots, so the ring stands out.
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(selected[0], selected[1], selected[2] + paint.getStrokeWidth(), paint);

        float top = wheelSize + barHeight() / 2, bottom = top + barHeight();
        paint.setStyle(Paint.Style.FILL);
        // The bar runs from black at the left to the picked hue and saturation at full value, so x
        // divided by width is the value.
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, Color.BLACK,
                Color.HSVToColor(new float[]{hsv[0], hsv[1], 1}), Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, getWidth(), bottom, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        float x = hsv[2] * getWidth();
        canvas.drawRect(x - paint.getStrokeWidth(), top - paint.getStrokeWidth(), x + paint.getStrokeWidth(), bottom + paint.getStrokeWidth(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Anything below the wheel square sets the value, including the gap above the bar. x
            // is clamped, so a drag past either end gives 0 or 1.
            if (event.getY() > wheelSize) {
                hsv[2] = Math.max(0, Math.min(1, event.getX() / getWidth()));
            } else {
                float[] nearest = nearestDot(event.getX(), event.getY());
                if (nearest != null) {
                    hsv[0] = nearest[3];
                    hsv[1] = nearest[4];
                }
            }
            invalidate();
        }
        // Returns true for every action so the view keeps getting the move events of a gesture it
        // started.
        return true;
    }
}
