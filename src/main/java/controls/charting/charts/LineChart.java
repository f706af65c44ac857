/*
 * Renders LineData by recomputing, on every draw, the axis ranges and the content rectangle from
 * the data and the label sizes. px and py then map data values to pixels inside that rectangle.
 * drawChart draws the axes, then each set's path, dots and optional value labels, then the
 * highlight lines. Touch handling reruns calculate so its positions match the last draw, finds the
 * nearest entry, and goes through Chart.highlightValue so the listener is told. py uses only the
 * left axis's range, and calculate gives the right axis the same range.
 */
package controls.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import controls.charting.components.AxisBase;
import controls.charting.components.XAxis;
import controls.charting.components.YAxis;
import controls.charting.data.Entry;
import controls.charting.data.LineData;
import controls.charting.data.LineDataSet;

/**
 * Draws each visible data set as a line with a dot per entry, over an x axis and a left (and
 * optionally right) value axis. The x range is that of all entries, and the y range is widened by
 * a tenth on each side. A tap highlights the nearest entry of the sets that allow it and tells the
 * listener; the chart never zooms or scrolls.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    /**
     * Kept from ACTION_DOWN to ACTION_UP to tell a tap from a drag.
     */
    private float downX, downY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * This chart has no zoom, so there is nothing to turn off.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Casts the set at index; the caller must keep the index in range.
     */
    private LineDataSet set(int index) {
        return (LineDataSet) data.getDataSetByIndex(index);
    }

    @Override
    protected Entry entryFor(float x, int dataSetIndex) {
        // An out-of-range index yields null, which makes highlightValue clear the highlight.
        if (dataSetIndex < 0 || dataSetIndex >= data.getDataSetCount())
            return null;
        return set(dataSetIndex).getEntryForXValue(x);
    }

    /**
     * Sets the axis ranges from the data and the content rectangle left after the axis labels.
     */
    private void calculate() {
        // Starting from the extremes lets the first entry set all four bounds. Hidden sets still
        // count here.
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : set(i).entries) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        // With no entries at all, both ranges fall back to 0–1.
        if (xMin > xMax) {
            xMin = yMin = 0;
            xMax = yMax = 1;
        }
        // Flat data is widened by one each way, so all y = 5 gives 4–6 and py never divides by
        // zero.
        if (yMin == yMax) {
            yMin -= 1;
            yMax += 1;
        }
        // A tenth of the span is added on each side. For y from 0 to 100, the axis runs −10 to
        // 110.
        float space = (yMax - yMin) / 10;
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            axis.mAxisMinimum = yMin - space;
            axis.mAxisMaximum = yMax + space;
        }
        xAxis.mAxisMinimum = xMin;
        xAxis.mAxisMaximum = xMax;

        float gap = dp(5);
        // labelsWidth formats labels from the axis ranges, so the ranges must be set first.
        content.set(getPaddingLeft() + gap + labelsWidth(axisLeft), getPaddingTop() + gap,
                getWidth() - getPaddingRight() - gap - labelsWidth(axisRight), getHeight() - getPaddingBottom() - gap);
        if (xAxis.enabled) {
            setTextStyle(xAxis);
            float width = 0;
            for (float v : xAxis.getLabelValues())
                width = Math.max(width, textPaint.measureText(xAxis.getFormattedLabel(v)));
            double angle = Math.toRadians(xAxis.labelRotationAngle);
            // The height of the widest label after rotation is width × |sin| + text size × |cos|,
            // plus the gap. For width 60 and size 30, that is 30 + gap at 0° and 60 + gap at 90°.
            float height = (float) (width * Math.abs(Math.sin(angle)) + textPaint.getTextSize() * Math.abs(Math.cos(angle))) + gap;
            if (xAxis.position == XAxis.XAxisPosition.BOTTOM)
                content.bottom -= height;
            else
                content.top += height;
        }
    }

    /**
     * A disabled axis takes no room. The extra 5 dp matches the offset at which drawAxes places
     * the labels.
     */
    private float labelsWidth(YAxis axis) {
        if (!axis.enabled)
            return 0;
        setTextStyle(axis);
        float width = 0;
        for (float v : axis.getLabelValues())
            width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(v)));
        return width + dp(5);
    }

    /**
     * Sets colour, size in sp and typeface; alignment is left to the caller.
     */
    private void setTextStyle(AxisBase axis) {
        textPaint.setColor(axis.textColor);
        textPaint.setTextSize(sp(axis.textSize));
        textPaint.setTypeface(axis.typeface);
    }

    private float px(float x) {
        float range = xAxis.mAxisMaximum - xAxis.mAxisMinimum;
        // With a single x value the range is zero, so every point goes to the centre. Otherwise,
        // for x from 0 to 10, left 50 and width 200, x = 5 maps to 150.
        return range == 0 ? content.centerX() : content.left + (x - xAxis.mAxisMinimum) / range * content.width();
    }

    private float py(float y) {
        // The scale is inverted because screen y grows downward. For an axis from −10 to 110,
        // bottom 500 and height 400, y = 50 maps to 500 − 60/120 × 400 = 300.
        return content.bottom - (y - axisLeft.mAxisMinimum) / (axisLeft.mAxisMaximum - axisLeft.mAxisMinimum) * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // Recomputed on each draw so a new size or new data is picked up.
        calculate();
        drawAxes(canvas);

        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = set(i);
            if (!set.visible || set.entries.isEmpty())
                continue;
            Path path = new Path();
            for (int j = 0; j < set.entries.size(); j++) {
                Entry e = set.entries.get(j);
                // Entries are joined in list order, not sorted by x.
                if (j == 0)
                    path.moveTo(px(e.getX()), py(e.getY()));
                else
                    path.lineTo(px(e.getX()), py(e.getY()));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.lineWidth));
            paint.setColor(set.color);
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            // The text paint is reset here because drawAxes left it styled for the last axis.
            textPaint.setTextSize(sp(9));
            textPaint.setColor(set.color);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Each dot is a filled circle in circleColor with a white dot of half the radius over
            // it. The value label goes radius + 3 dp above and uses the left axis's formatter.
            for (Entry e : set.entries) {
                paint.setColor(set.circleColor);
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(set.circleRadius), paint);
                paint.setColor(0xffffffff);
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(set.circleRadius) / 2, paint);
                if (set.drawValues)
                    canvas.drawText(axisLeft.getFormattedLabel(e.getY()), px(e.getX()), py(e.getY()) - dp(set.circleRadius + 3), textPaint);
            }
        }

        if (highlight != null) {
            LineDataSet set = set(highlight.getDataSetIndex());
            // The entry is looked up by x again on each draw, so the lines follow the current
            // data.
            Entry e = set.getEntryForXValue(highlight.getX());
            if (set.highlightEnabled && e != null) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(1));
                paint.setColor(set.highLightColor);
                canvas.drawLine(px(e.getX()), content.top, px(e.getX()), content.bottom, paint);
                if (set.drawHorizontalHighlightIndicator)
                    canvas.drawLine(content.left, py(e.getY()), content.right, py(e.getY()), paint);
            }
        }
    }

    private void drawAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(0xff888888);
        if (xAxis.enabled) {
            setTextStyle(xAxis);
            boolean bottom = xAxis.position == XAxis.XAxisPosition.BOTTOM;
            float axisY = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, axisY, content.right, axisY, paint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            for (float v : xAxis.getLabelValues()) {
                float x = px(v);
                if (xAxis.drawGridLines)
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                String label = xAxis.getFormattedLabel(v);
                // Labels sit 4 dp off the axis line, below a bottom axis and above a top axis.
                float anchorY = bottom ? axisY + dp(4) : axisY - dp(4);
                if (xAxis.labelRotationAngle == 0) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    // Ascent is negative, so below the axis the top of the text lands at anchorY.
                    // Above the axis, the baseline sits a descent above anchorY.
                    canvas.drawText(label, x, bottom ? anchorY - fm.ascent : anchorY - fm.descent, textPaint);
                } else {
                    // Turned about its anchor, the label runs away from the axis.
                    boolean away = (xAxis.labelRotationAngle < 0) == bottom;
                    // Picks which end of the text touches the anchor. On a bottom axis at −45°,
                    // RIGHT alignment makes the label run down-left, away from the axis.
                    textPaint.setTextAlign(away ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    // Saving and restoring keeps the rotation from reaching later drawing.
                    canvas.save();
                    canvas.rotate(xAxis.labelRotationAngle, x, anchorY);
                    // Shifting by half of ascent + descent centres the text vertically on the
                    // anchor.
                    canvas.drawText(label, x, anchorY - (fm.ascent + fm.descent) / 2, textPaint);
                    canvas.restore();
                }
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.enabled)
                continue;
            boolean left = axis == axisLeft;
            float axisX = left ? content.left : content.right;
            canvas.drawLine(axisX, content.top, axisX, content.bottom, paint);
            setTextStyle(axis);
            // Left axis labels end 5 dp left of its line; right axis labels start 5 dp right of
            // its line.
            textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            for (float v : axis.getLabelValues()) {
                float y = py(v);
                if (axis.drawGridLines)
                    canvas.drawLine(content.left, y, content.right, y, paint);
                canvas.drawText(axis.getFormattedLabel(v), left ? axisX - dp(5) : axisX + dp(5), y - (fm.ascent + fm.descent) / 2, textPaint);
            }
        }
    }

    /**
     * A tap (a touch that ends where it began) highlights the entry nearest to it: nearest in x
     * first, then in y, among the visible sets that can be highlighted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without data no touch is consumed.
        if (data == null)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Consuming DOWN is what makes the matching UP arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Movement beyond the touch slop counts as a drag; it is consumed but selects
                // nothing.
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)
                    return true;
                calculate();   // the positions of the points, as last laid out
                int bestSet = -1;
                Entry best = null;
                for (int i = 0; i < data.getDataSetCount(); i++) {
                    LineDataSet set = set(i);
                    if (!set.visible || !set.highlightEnabled)
                        continue;
                    for (Entry e : set.entries) {
                        // isNearer is strict, so on a tie the first entry found keeps its place.
                        if (best == null || isNearer(e, best, downX, downY)) {
                            best = e;
                            bestSet = i;
                        }
                    }
                }
                if (best != null)
                    highlightValue(best.getX(), bestSet);
                // Reports the tap as a click, which also runs any OnClickListener.
                performClick();
                return true;
        }
        return true;
    }

    /**
     * Compares screen distances. The x distance decides first, and only equal x distances fall to
     * y. So between two sets with a point at the same x, the dot vertically closer to the tap
     * wins.
     */
    private boolean isNearer(Entry e, Entry best, float x, float y) {
        float dx = Math.abs(px(e.getX()) - x), bestDx = Math.abs(px(best.getX()) - x);
        if (dx != bestDx)
            return dx < bestDx;
        return Math.abs(py(e.getY()) - y) < Math.abs(py(best.getY()) - y);
    }
}
