package controls.charting.components;

/**
 * The chart's legend. Both charts in the tree turn it off, so it is never drawn.
 */
public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
