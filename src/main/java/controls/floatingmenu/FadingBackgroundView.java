package controls.floatingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dimmed cover shown behind an open FloatingActionMenu. It is hidden while the menu is closed;
 * a tap on it closes the menu. Without a background of its own it is translucent black.
 */
public class FadingBackgroundView extends View {
    private boolean shown;

    public FadingBackgroundView(Context context) {
        this(context, null);
    }

    public FadingBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null)
            setBackgroundColor(0x99000000);
        setAlpha(0);
        setVisibility(GONE);
    }

    /**
     * Fades in when shown is true, or out and then hides, unless it was shown again meanwhile.
     */
    void fade(boolean shown) {
        this.shown = shown;
        if (shown) {
            setVisibility(VISIBLE);
            animate().alpha(1).setDuration(200);
        } else {
            animate().alpha(0).setDuration(200).withEndAction(() -> {
                if (!this.shown)
                    setVisibility(GONE);
            });
        }
    }
}
