/*
 * Callback interface that receives a single float value each time it is notified.
 */
package controls.colorpicker.slider;

public interface OnValueChangedListener {
    void onValueChanged(float value);
}
