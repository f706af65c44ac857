package controls.charting.listener;

import controls.charting.data.Entry;
import controls.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    /**
     * A point or slice was highlighted, by a tap or by highlightValue.
     */
    void onValueSelected(Entry e, Highlight h);

    /**
     * The highlight was cleared.
     */
    void onNothingSelected();
}
