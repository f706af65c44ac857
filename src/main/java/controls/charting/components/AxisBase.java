package controls.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import controls.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * What the axes share: their range (set by the chart from its data), label look and label values.
 */
public class AxisBase {
    public float mAxisMinimum;
    public float mAxisMaximum;

    public boolean enabled = true;
    public boolean drawGridLines = true;
    public int textColor = Color.BLACK;
    public float textSize = 10f;
    public Typeface typeface;
    private int labelCount = 6;
    private IAxisValueFormatter valueFormatter;
    private final DecimalFormat defaultFormat = new DecimalFormat("#,##0.##");

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * In sp.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * About how many labels to show; the step between them is rounded to 1, 2, 3, 4, 5 or 10
     * times a power of ten.
     */
    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : defaultFormat.format(value);
    }

    /**
     * The values that get a label: multiples of the rounded step between mAxisMinimum and
     * mAxisMaximum. For example 1..12 with 11 labels gives 1, 2, ... 12.
     */
    public List<Float> getLabelValues() {
        List<Float> values = new ArrayList<>();
        double range = mAxisMaximum - mAxisMinimum;
        if (range <= 0 || labelCount <= 0) {
            values.add(mAxisMinimum);
            return values;
        }
        double step = range / labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        step = Math.round(step / magnitude) * magnitude;
        if (step / magnitude > 5)
            step = 10 * magnitude;
        for (double v = Math.ceil(mAxisMinimum / step) * step; v <= mAxisMaximum + step / 1000; v += step)
            values.add((float) v + 0f);
        return values;
    }
}
