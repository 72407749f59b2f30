/*
 * Turns touches on a view into four directional swipe callbacks for subclasses. onTouch hands each
 * event to a GestureDetector whose listener reports flings. onDown returns true so the detector
 * keeps following the gesture. onFling picks the dominant axis and fires a callback only past
 * thresholds of 100 for both distance and velocity.
 */
package idx.privacy.utilities;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeDetector implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeDetector(Context context) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    public abstract void onSwipeUp();

    public abstract void onSwipeDown();

    public abstract void onSwipeRight();

    public abstract void onSwipeLeft();


    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Example: a fling moving 150 right and 40 down at velocityX 300 is horizontal and
            // calls onSwipeRight, while one moving 80 across fires nothing. The result is true
            // whenever no exception occurs, even when no callback fired. A null e1 throws inside
            // the try and gives false.
            boolean swiped = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100.0F && Math.abs(velocityX) > 100.0F) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > 100.0F && Math.abs(velocityY) > 100.0F) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
                swiped = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return swiped;
        }
    }
}
