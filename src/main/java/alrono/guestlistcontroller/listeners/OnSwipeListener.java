package alrono.guestlistcontroller.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a sideways fling into a direction and hands it to onSwipe. Right means the finger moved from
 * left to right, left the other way.
 */
public class OnSwipeListener extends GestureDetector.SimpleOnGestureListener {

    public enum Direction {
        left, right
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        // A mostly vertical fling is no swipe.
        if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
            return false;
        }
        return onSwipe(dx > 0 ? Direction.right : Direction.left);
    }

    public boolean onSwipe(Direction direction) {
        return false;
    }
}
