/*
 * Callbacks that receive drag offsets, a fling's start point and velocities, and a scale factor
 * with its focus point.
 */
package com.zenmetro.doctor.c1x.select_image.gestures;

public interface OnGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX,
            float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);
}
