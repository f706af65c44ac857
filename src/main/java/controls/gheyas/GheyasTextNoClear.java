/*
 * GheyasText variant that never shows or stores a clear icon.
 */
package controls.gheyas;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class GheyasTextNoClear extends GheyasText {

    public GheyasTextNoClear(Context context) {
        super(context);
    }

    public GheyasTextNoClear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every drawable request is dropped, so the parent's drawableLeft stays null and its
     * tap-to-clear test never matches.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {

    }
}
