package controls.charting.data;

import android.graphics.Color;

import controls.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * One line: its entries sorted by x, and how the line, its points and its highlight look. The
 * fields are public for LineChart to read; callers use the setters.
 */
public class LineDataSet implements ILineDataSet {
    public final List<Entry> entries;
    public final String label;
    public int color = Color.rgb(140, 234, 255);
    public int circleColor = Color.rgb(140, 234, 255);
    public int highLightColor = Color.rgb(255, 187, 115);
    public float lineWidth = 1f;
    public float circleRadius = 4f;
    public boolean drawHorizontalHighlightIndicator = true;
    public boolean drawValues = true;
    public boolean highlightEnabled = true;
    public boolean visible = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    @Override
    public List<Entry> getEntriesForXValue(float xValue) {
        List<Entry> result = new ArrayList<>();
        for (Entry e : entries)
            if (e.getX() == xValue)
                result.add(e);
        return result;
    }

    /**
     * The entry whose x is nearest to xValue, or null when the set is empty.
     */
    public Entry getEntryForXValue(float xValue) {
        Entry nearest = null;
        for (Entry e : entries)
            if (nearest == null || Math.abs(e.getX() - xValue) < Math.abs(nearest.getX() - xValue))
                nearest = e;
        return nearest;
    }

    /**
     * In dp.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * In dp.
     */
    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlightIndicator = enabled;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setHighLightColor(int highLightColor) {
        this.highLightColor = highLightColor;
    }

    /**
     * A set that can't be highlighted is skipped by taps and never shows a highlight line.
     */
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
