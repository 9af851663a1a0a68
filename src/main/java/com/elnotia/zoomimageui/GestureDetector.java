/*
 * Touch-handling contract: MotionEvents go in, gestures reach the set listener.
 */
package com.elnotia.zoomimageui;

import android.view.MotionEvent;

public interface GestureDetector {
    public boolean onTouchEvent(MotionEvent ev);

    public void setOnGestureListener(OnGestureListener listener);

    public boolean isScaling();
}
