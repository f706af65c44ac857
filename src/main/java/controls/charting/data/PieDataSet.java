package controls.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie, with their colours (used in turn) and where their labels go. The fields
 * are public for PieChart to read; callers use the setters.
 */
public class PieDataSet {
    public enum ValuePosition {INSIDE_SLICE, OUTSIDE_SLICE}

    public final List<PieEntry> entries;
    public final String label;
    public List<Integer> colors = new ArrayList<>();
    public float sliceSpace;
    public float selectionShift = 18f;
    public boolean drawValues = true;
    public float valueLinePart1OffsetPercentage = 75f;
    public float valueLinePart1Length = 0.3f;
    public float valueLinePart2Length = 0.4f;
    public ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /**
     * Gap between slices, in dp.
     */
    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    /**
     * How far a highlighted slice stands out, in dp.
     */
    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * Where the label line starts, in percent of the slice's depth (from the hole outwards).
     */
    public void setValueLinePart1OffsetPercentage(float percent) {
        valueLinePart1OffsetPercentage = percent;
    }

    /**
     * Length of the slanted part of the label line, as a share of the label radius.
     */
    public void setValueLinePart1Length(float length) {
        valueLinePart1Length = length;
    }

    /**
     * Length of the level part of the label line, as a share of the label radius.
     */
    public void setValueLinePart2Length(float length) {
        valueLinePart2Length = length;
    }

    /**
     * Where the entry labels go: in the slice, or outside it at the end of a line.
     */
    public void setXValuePosition(ValuePosition position) {
        xValuePosition = position;
    }
}
