/*
 * LinearLayout that watches touches on their way to its children and reports horizontal swipes to
 * an optional listener. onInterceptTouchEvent stores the x position of ACTION_DOWN in x1 and
 * compares it with the x position of ACTION_UP. Only a move of more than 50 px is reported and
 * intercepted, so shorter taps still reach the children.
 */
package controls.linear;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearTouch extends LinearLayout {

    private float x1;
    private OnSwipeListener SwipeListener;

    public LinearTouch(Context context) {
        super(context);
    }

    public LinearTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        SwipeListener = swipeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float x2 = event.getX();
                // For example, down at 100 and up at 180 differ by 80, so this rightward swipe
                // reports Next; an up at 20 would report Previous.
                if (Math.abs(x2 - x1) > 50) {
                    if (x2 > x1) {//next
                        if (SwipeListener != null)
                            SwipeListener.OnSwipe(OnSwipeListener.SwipeType.Next);
                    } else {//previous
                        if (SwipeListener != null)
                            SwipeListener.OnSwipe(OnSwipeListener.SwipeType.Previous);
                    }
                    // Intercepting the up event means the child receives a cancel instead, so the
                    // swipe does not also count as a click.
                    result = true;
                }
                break;
        }
        return result;
    }
}
