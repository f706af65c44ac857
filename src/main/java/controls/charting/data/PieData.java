/*
 * Holds the one slice set a PieChart draws and the style of its value text; PieChart reads these
 * public fields in drawLabels, so changes show on the next redraw.
 */
package controls.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import controls.charting.formatter.PercentFormatter;

/**
 * The data set of a PieChart and how its values are written.
 */
public class PieData {
    public final PieDataSet dataSet;
    /**
     * Used only in percent mode; when null, the plain number is followed by " %".
     */
    public PercentFormatter valueFormatter;
    public float valueTextSize = 13f;
    public int valueTextColor = Color.BLACK;
    public Typeface valueTypeface;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * In sp.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }
}
