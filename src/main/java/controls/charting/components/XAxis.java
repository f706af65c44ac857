package controls.charting.components;

/**
 * The x axis, whose labels run along the top or the bottom of the chart.
 */
public class XAxis extends AxisBase {
    public enum XAxisPosition {TOP, BOTTOM}

    public XAxisPosition position = XAxisPosition.TOP;
    public float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /**
     * In degrees; -90 writes the labels upwards.
     */
    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }
}
