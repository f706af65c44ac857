package controls.charting.data;

/**
 * A pie slice: its value is the y value of the entry, and its label is drawn beside the slice.
 */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(0, value, data);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
