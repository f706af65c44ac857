package controls.charting.components;

/**
 * The chart's description. The tree gives it no text and turns it off, so it is never drawn.
 */
public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
