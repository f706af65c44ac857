/*
 * TextView whose three constructors each finish by applying Common.changeFont with the view's text
 * size converted from pixels to scaled units.
 */
package controls.gheyas;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import tools.Common;

public class GheyasView extends androidx.appcompat.widget.AppCompatTextView {
    public GheyasView(Context context) {
        super(context);
        updateFont(getTextSize());
    }

    public GheyasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateFont(getTextSize());
    }

    public GheyasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateFont(getTextSize());
    }

    /**
     * Dividing by scaledDensity also removes the user's font scale, e.g. 48 px at scaledDensity 3
     * passes 16.
     */
    private void updateFont(float textSise) {
        Common.changeFont(this, (int) (textSise / getResources().getDisplayMetrics().scaledDensity));
    }
}
