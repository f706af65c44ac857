package controls.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import controls.charting.components.Description;
import controls.charting.components.Legend;
import controls.charting.data.Entry;
import controls.charting.highlight.Highlight;
import controls.charting.listener.OnChartValueSelectedListener;

/**
 * What LineChart and PieChart share: the data, the highlighted value and the listener told about
 * it. Without data the chart shows only its no-data text.
 */
public abstract class Chart<T> extends View {
    protected T data;
    protected Highlight highlight;
    private OnChartValueSelectedListener listener;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        noDataPaint.setColor(Color.rgb(247, 189, 51));
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setTextSize(dp(12));
    }

    /**
     * Replaces the data and clears the highlight.
     */
    public void setData(T data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /**
     * Highlights the entry of the given data set at x (for a pie, x is the slice index) and tells
     * the listener. With no such entry the highlight is cleared and onNothingSelected is called.
     */
    public void highlightValue(float x, int dataSetIndex) {
        Entry e = data == null ? null : entryFor(x, dataSetIndex);
        highlight = e == null ? null : new Highlight(x, dataSetIndex);
        invalidate();
        if (listener == null)
            return;
        if (e == null)
            listener.onNothingSelected();
        else
            listener.onValueSelected(e, highlight);
    }

    /**
     * The entry that highlightValue(x, dataSetIndex) selects, or null.
     */
    protected abstract Entry entryFor(float x, int dataSetIndex);

    protected abstract void drawChart(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null)
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, noDataPaint);
        else
            drawChart(canvas);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected float sp(float value) {
        return value * getResources().getDisplayMetrics().scaledDensity;
    }
}
