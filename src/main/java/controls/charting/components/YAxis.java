package controls.charting.components;

/**
 * A value axis, on the left or the right of the chart.
 */
public class YAxis extends AxisBase {
}
