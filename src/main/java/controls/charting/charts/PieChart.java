/*
 * Lays out and paints a pie from the inherited data and maps touches back onto it. layoutCircle
 * recomputes centre and radius from the view size, padding and extra offsets at the start of every
 * draw and every touch, so drawing and hit testing share one geometry. drawChart sweeps the slices
 * from rotationAngle, covers the middle with the ring and the hole, then passes the total to
 * drawLabels, which repeats the same sweep to place text. A drag changes rotationAngle through
 * setRotationAngle, which redraws; a tap picks a slice with indexForAngle and passes its index to
 * highlightValue.
 */
package controls.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import controls.charting.data.Entry;
import controls.charting.data.PieData;
import controls.charting.data.PieDataSet;
import controls.charting.data.PieEntry;

import java.util.List;

/**
 * Draws the entries as slices clockwise from the rotation angle (0 = three o'clock), each
 * sized by its share of the total, with an optional hole and a translucent ring around it. Entry
 * labels sit in the slice or, when the data set says OUTSIDE_SLICE, at the end of a line outside
 * it; values are written as percents when asked. A tap on a slice highlights it (it stands out)
 * and tells the listener; a drag turns the pie when rotation is on.
 */
public class PieChart extends Chart<PieData> {
    /**
     * Shared by slices, ring, hole and label lines; drawChart sets FILL and drawLabels switches to
     * STROKE, so each pass sets style and colour before use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Extra offsets as given in dp; layoutCircle converts them with dp on each layout.
     */
    private float left, top, right, bottom;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    /**
     * Start angle in degrees, clockwise from three o'clock because canvas y grows downwards; 270
     * starts the first slice at twelve o'clock.
     */
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    /**
     * Written by layoutCircle and read by drawing, labels and touch handling.
     */
    private float centerX, centerY, radius;
    /**
     * Drag state: the down point measures the touch slop, and lastAngle lets each move add only
     * the change since the previous one.
     */
    private float downX, downY, lastAngle;
    private boolean rotating;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(sp(13));
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * Room kept free on each side, in dp.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * A drag turns the pie only while the finger moves; there is no fling to slow down.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /**
     * The tree never gives a centre text, so nothing is written in the hole.
     */
    public void setCenterTextTypeface(Typeface typeface) {
    }

    /**
     * See setCenterTextTypeface.
     */
    public void setDrawCenterText(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /**
     * In percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /**
     * In percent of the pie's radius.
     */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setEntryLabelColor(int color) {
        labelPaint.setColor(color);
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        labelPaint.setTypeface(typeface);
    }

    /**
     * In sp.
     */
    public void setEntryLabelTextSize(float size) {
        labelPaint.setTextSize(sp(size));
    }

    /**
     * Where the first slice starts, in degrees clockwise from three o'clock.
     */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        // Redraws at once; a drag calls this on each move.
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    @Override
    protected Entry entryFor(float x, int dataSetIndex) {
        List<PieEntry> entries = data.dataSet.entries;
        // A pie has one data set, so any index but 0, or an x outside the slice indices, gives
        // null; x is truncated to an int index.
        return dataSetIndex != 0 || x < 0 || x >= entries.size() ? null : entries.get((int) x);
    }

    private float total() {
        float total = 0;
        // Absolute values give a negative entry a slice of its size; the total is zero only when
        // the list is empty or every value is zero.
        for (PieEntry e : data.dataSet.entries)
            total += Math.abs(e.getY());
        return total;
    }

    /**
     * Places the pie in the room left by padding and the extra offsets, leaving space for the
     * highlight shift and, for outside labels, for the label lines.
     */
    private void layoutCircle() {
        float l = getPaddingLeft() + dp(left), t = getPaddingTop() + dp(top);
        float r = getWidth() - getPaddingRight() - dp(right), b = getHeight() - getPaddingBottom() - dp(bottom);
        centerX = (l + r) / 2;
        centerY = (t + b) / 2;
        // The pie fits the shorter side; a 400 by 300 room gives radius 150 before the reductions
        // below.
        radius = Math.min(r - l, b - t) / 2;
        if (data.dataSet.xValuePosition == PieDataSet.ValuePosition.OUTSIDE_SLICE)
            radius = radius / (1 + data.dataSet.valueLinePart1Length);
        // Keeps a highlighted slice, drawn selectionShift larger, inside the room.
        radius -= dp(data.dataSet.selectionShift);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        layoutCircle();
        PieDataSet set = data.dataSet;
        List<PieEntry> entries = set.entries;
        float total = total();
        // Only non-empty slices count, so a single real slice gets no gap.
        int nonZero = 0;
        for (PieEntry e : entries)
            if (e.getY() != 0)
                nonZero++;
        // Turns the gap width into degrees at the rim (arc length over radius); 2 px at a radius
        // of 100 px gives about 1.15 degrees.
        float gap = nonZero > 1 ? (float) Math.toDegrees(dp(set.sliceSpace) / radius) : 0;

        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            // Each slice's share of 360 degrees; values 1, 1 and 2 give sweeps of 90, 90 and 180.
            float sweep = total == 0 ? 0 : Math.abs(entries.get(i).getY()) / total * 360f;
            // The highlight's x is the slice index; that slice is drawn on a larger oval so it
            // stands out.
            float r = highlight != null && (int) highlight.getX() == i ? radius + dp(set.selectionShift) : radius;
            oval.set(centerX - r, centerY - r, centerX + r, centerY + r);
            paint.setColor(set.colors.get(i % set.colors.size()));
            // A slice holding the whole total is drawn as a full oval, with no gap and no wedge
            // edges.
            if (sweep >= 360f) {
                canvas.drawOval(oval, paint);
            } else if (sweep > gap) {
                Path path = new Path();
                path.moveTo(centerX, centerY);
                // Half the gap comes off each edge, so neighbours end one full gap apart; the
                // wedge starts at the centre and close() joins the arc back to it.
                path.arcTo(oval, angle + gap / 2, sweep - gap);
                path.close();
                canvas.drawPath(path, paint);
            }
            angle += sweep;
        }

        if (drawHole) {
            // The ring only shows when it is larger than the hole, which is drawn over it.
            if (transparentCircleRadius > holeRadius) {
                paint.setColor(transparentCircleColor);
                // setColor also replaces the alpha, so the alpha has to be set after it.
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100, paint);
            }
            // This setColor resets the alpha as well, so the hole uses holeColor's own alpha.
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, radius * holeRadius / 100, paint);
        }

        drawLabels(canvas, set, total);
    }

    private void drawLabels(Canvas canvas, PieDataSet set, float total) {
        // Labels sit midway between the hole's edge and the rim, or at 64 percent of the radius
        // without a hole; radius 100 and holeRadius 50 give hole 50 and labelRadius 75.
        float hole = drawHole ? radius * holeRadius / 100 : 0;
        float labelRadius = drawHole ? (radius + hole) / 2 : radius * 0.64f;
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(sp(data.valueTextSize));
        valuePaint.setColor(data.valueTextColor);
        valuePaint.setTypeface(data.valueTypeface);
        // The shared paint becomes a 1 dp black stroke for the label lines; drawChart sets FILL
        // again on the next draw.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.BLACK);
        float lineHeight = labelPaint.getTextSize();

        // Repeats drawChart's sweep so each label lines up with the middle of its slice, including
        // slices too small to draw.
        float angle = rotationAngle;
        for (PieEntry e : set.entries) {
            float sweep = total == 0 ? 0 : Math.abs(e.getY()) / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            angle += sweep;
            // No value text when the set hides values; in percent mode the share keeps the value's
            // sign, and 25 of a total of 100 gives "25.0 %" with or without a formatter.
            String value = !set.drawValues ? null : usePercentValues
                    ? (data.valueFormatter != null ? data.valueFormatter.getFormattedValue(total == 0 ? 0 : e.getY() / total * 100) : (total == 0 ? 0 : e.getY() / total * 100) + " %")
                    : String.valueOf(e.getY());
            String label = e.getLabel();

            // An outside label needs a label; its line runs from inside the slice to r1 beyond the
            // rim, then level outwards by a length scaled by the absolute sine, so labels near
            // three or nine o'clock get almost no level part.
            if (set.xValuePosition == PieDataSet.ValuePosition.OUTSIDE_SLICE && label != null) {
                // Hole 50, radius 100 and offset 75 start the line at 87.5.
                float r0 = hole + (radius - hole) * set.valueLinePart1OffsetPercentage / 100;
                float r1 = radius * (1 + set.valueLinePart1Length);
                float x1 = centerX + r1 * cos, y1 = centerY + r1 * sin;
                // A slice whose middle points left puts the level line and right-aligned text on
                // the left.
                boolean leftSide = cos < 0;
                float x2 = x1 + (leftSide ? -1 : 1) * radius * set.valueLinePart2Length * Math.abs(sin);
                canvas.drawLine(centerX + r0 * cos, centerY + r0 * sin, x1, y1, paint);
                canvas.drawLine(x1, y1, x2, y1, paint);
                labelPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
                // Adding a third of the text size to y1 roughly centres the text on the line.
                canvas.drawText(label, x2 + (leftSide ? -1 : 1) * dp(3), y1 + lineHeight / 3, labelPaint);
                // The label is written, so the in-slice code below writes only the value.
                label = null;
            }
            float x = centerX + labelRadius * cos, y = centerY + labelRadius * sin;
            if (value != null)
                canvas.drawText(value, x, label != null ? y : y + valuePaint.getTextSize() / 3, valuePaint);
            if (label != null) {
                labelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, x, value != null ? y + lineHeight : y + lineHeight / 3, labelPaint);
            }
        }
    }

    /**
     * Degrees in -180..180 from three o'clock, clockwise on screen, the same direction as the
     * slice sweep.
     */
    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    /**
     * A tap inside the pie highlights the slice under it, a tap outside clears the highlight; a
     * drag (when rotation is on) turns the pie with the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data there is nothing to hit, so the gesture is declined.
        if (data == null)
            return false;
        // Hit tests use the current size, even before the first draw.
        layoutCircle();
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastAngle = angleOf(x, y);
                rotating = false;
                // Returning true from the down event keeps the rest of the gesture coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Rotation starts only once the finger passes the touch slop; after that every
                // move turns, however small.
                if (rotationEnabled && (rotating || Math.hypot(x - downX, y - downY) > slop)) {
                    rotating = true;
                    // Stops a scrolling parent from taking the gesture mid-turn.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    float turn = angleOf(x, y) - lastAngle;
                    // atan2 jumps between 180 and -180 at nine o'clock; folding keeps a small move
                    // small, so 179 to -179 gives 2, not -358.
                    if (turn > 180) turn -= 360;
                    if (turn < -180) turn += 360;
                    setRotationAngle(rotationAngle + turn);
                    lastAngle = angleOf(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A drag never selects; a tap beyond the unshifted radius clears the highlight
                // with -1.
                if (!rotating && highlightPerTapEnabled) {
                    if (Math.hypot(x - centerX, y - centerY) > radius)
                        highlightValue(-1, 0);
                    else
                        highlightValue(indexForAngle(angleOf(x, y)), 0);
                }
                // Runs for every up, tap or drag alike.
                performClick();
                return true;
        }
        return true;
    }

    private int indexForAngle(float angle) {
        // The angle from the pie's start folded into 0..360; Java's % keeps the sign, hence the
        // added 360. A touch at 0 with rotation 270 gives 90.
        float a = ((angle - rotationAngle) % 360 + 360) % 360;
        float total = total();
        float end = 0;
        List<PieEntry> entries = data.dataSet.entries;
        for (int i = 0; i < entries.size(); i++) {
            // Walks the cumulative sweeps as drawChart does; with sweeps 90, 90 and 180, an angle
            // of 90 falls in slice 1.
            end += Math.abs(entries.get(i).getY()) / total * 360f;
            if (a < end)
                return i;
        }
        // Float rounding can leave the summed sweeps just under 360, so an angle past the last end
        // picks the last slice.
        return entries.size() - 1;
    }
}
