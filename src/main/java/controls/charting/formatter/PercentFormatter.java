package controls.charting.formatter;

import java.text.DecimalFormat;

/**
 * Writes a percent with one decimal, e.g. 12.5 gives "12.5 %".
 */
public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
