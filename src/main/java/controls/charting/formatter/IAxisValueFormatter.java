package controls.charting.formatter;

import controls.charting.components.AxisBase;

public interface IAxisValueFormatter {
    /**
     * The label shown on the axis for value.
     */
    String getFormattedValue(float value, AxisBase axis);
}
