package controls.charting.interfaces.datasets;

import controls.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    /**
     * Every entry whose x equals xValue, in order; empty when there is none.
     */
    List<Entry> getEntriesForXValue(float xValue);
}
