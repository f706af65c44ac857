package controls.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    /**
     * Called by the positive button with the picked colour; allColors holds just that colour.
     */
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
