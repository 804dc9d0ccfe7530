package com.seldenix.ssp.ad.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Only observes the touches on an ad and logs them; it consumes none.
 */
public class myGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
        LogX.d(this, "down x:" + e.getRawX() + " y:" + e.getRawY());
        // false tells the caller the touch is not consumed, so the view's own handlers still get
        // it.
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        LogX.d(this, "up x:" + e.getRawX() + " y:" + e.getRawY());
        return false;
    }
}
