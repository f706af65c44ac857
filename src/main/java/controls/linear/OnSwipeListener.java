package controls.linear;

/**
 * Told by LinearTouch when a horizontal swipe ends.
 */
public interface OnSwipeListener {
    enum SwipeType {Next, Previous}

    void OnSwipe(SwipeType swipeType);
}
