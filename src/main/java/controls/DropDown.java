/*
 * Clickable view that reports presses on its compound drawables to a DrawableClickListener.
 * setCompoundDrawables stores each non-null drawable, and onTouchEvent hit-tests an ACTION_DOWN
 * against them in the order bottom, top, left, right, with enlarged touch areas for left and
 * right. A left or right hit with a listener set is cancelled and not passed on; other paths go to
 * the superclass handler.
 */
package controls;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import controls.gheyas.GheyasView;

public class DropDown extends GheyasView {

    private Drawable drawableTop;

    private Drawable drawableBottom;

    /**
     * left drawable
     */
    private Drawable drawableLeft;

    /**
     * right drawable
     */
    private Drawable drawableRight;

    private DrawableClickListener clickListener;

    public DropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {

        // Passing null for a side keeps that side's previously stored drawable for hit-testing.
        if (left != null) {
            drawableLeft = left;
        }
        if (right != null) {
            drawableRight = right;
        }
        if (top != null) {
            drawableTop = top;
        }
        if (bottom != null) {
            drawableBottom = bottom;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x, y;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            x = (int) event.getX();
            y = (int) event.getY();
            // Bottom and top use their exact bounds; a hit notifies the listener but still lets
            // the superclass handle the press.
            if (drawableBottom != null
                    && drawableBottom.getBounds().contains(x, y)) {
                if (clickListener != null)
                    clickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                return super.onTouchEvent(event);
            }

            if (drawableTop != null
                    && drawableTop.getBounds().contains(x, y)) {
                if (clickListener != null)
                    clickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                return super.onTouchEvent(event);
            }

            if (drawableLeft != null) {
                Rect appIconBounds = drawableLeft.getBounds();
                int dpValue = 13; // margin in dips
                float d = getResources().getDisplayMetrics().density;
                // 13 dp converted to pixels and rounded, so at density 2 the margin is 26.
                int margin = (int) (dpValue * d + 0.5);
                int x0 = x, x1 = y;

                // Outside the exact bounds, both coordinates are moved back by the margin, each
                // reverting to its own value if that drops to 0 or below, and if the shifted x is
                // smaller it replaces the shifted y. Example with margin 26 and touch (30, 40):
                // shifted to (4, 14), then tested as (4, 4).
                if (!appIconBounds.contains(x, y)) {
                    // Increase touch area
                    x0 = x - margin;
                    x1 = y - margin;
                    if (x0 <= 0)
                        x0 = x;
                    if (x1 <= 0)
                        x1 = y;
                    if (x0 < x1)
                        x1 = x0;
                }

                // Without a listener a left hit falls through to the right drawable check.
                if (appIconBounds.contains(x0, x1)) {
                    if (clickListener != null) {
                        clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }
                }

            }

            if (drawableRight != null) {
                Rect appIconBounds = drawableRight.getBounds();

                // Unlike the left side, this margin is 13 pixels, not converted from dp.
                int margin = 13;

                // Increase touch area
                x += margin;
                int y1 = y - margin;

                // The test point's x is the distance from the right edge less the margin, paired
                // with the shifted y. Example: width 400 and touch (390, 20) give x1 = -3, raised
                // to 10, and y1 = 7, so (10, 7) is tested.
                int x1 = getWidth() - x;

                if (x1 <= 0)
                    x1 += margin;
                if (y1 <= 0)
                    y1 = y;

                if (appIconBounds.contains(x1, y1)) {
                    if (clickListener != null) {
                        clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }

                }
                return super.onTouchEvent(event);
            }

        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        drawableRight = null;
        drawableBottom = null;
        drawableLeft = null;
        drawableTop = null;
        super.finalize();
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    public static interface DrawableClickListener {

        public static enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

        public void onClick(DrawablePosition target);
    }
}
