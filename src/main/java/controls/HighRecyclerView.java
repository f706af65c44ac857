/*
 * A RecyclerView whose measured height is capped at xScreen times Common.getScreenHeight(), by
 * swapping in an AT_MOST height spec; with a 1920px screen and xScreen of 2 the cap is 3840px.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import tools.Common;

public class HighRecyclerView extends RecyclerView {
    int xScreen = 2;

    public HighRecyclerView(Context context) {
        super(context);
    }

    public HighRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int expandedHeightSpec = MeasureSpec.makeMeasureSpec(Common.getScreenHeight() * xScreen, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandedHeightSpec);
    }
}
