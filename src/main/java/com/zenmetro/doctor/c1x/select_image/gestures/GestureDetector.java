/*
 * Contract for a detector that consumes touch events and reports gestures to a listener.
 */
package com.zenmetro.doctor.c1x.select_image.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
