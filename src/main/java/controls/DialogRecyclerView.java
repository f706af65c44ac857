/*
 * RecyclerView whose height grows with its content but never beyond 252 dp.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DialogRecyclerView extends RecyclerView{
    public Context DialogueContext;

    public DialogRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int maxHeight;
        // Converts 252 dp to pixels, rounded to nearest, so density 2 gives 504. The parent's
        // height spec is replaced by this AT_MOST cap, so its own constraint is ignored.
        maxHeight= (int) ( getResources().getDisplayMetrics().density * 252.0 + 0.5);
        int heightMode = View.MeasureSpec.AT_MOST;
        int maxHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, heightMode);

        super.onMeasure(widthSpec, maxHeightSpec);
    }

}
