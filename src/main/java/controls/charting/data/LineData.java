package controls.charting.data;

import controls.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * The lines of a LineChart, indexed in the order given.
 */
public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}
