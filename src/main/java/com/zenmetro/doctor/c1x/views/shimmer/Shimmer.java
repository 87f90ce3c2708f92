/*
 * start builds an endless linear ValueAnimator whose every frame moves the view's gradient. It
 * marks the view as shimmering so the view draws with the shader, and cancels the animator from an
 * attach-state listener once the view is detached.
 */
package com.zenmetro.doctor.c1x.views.shimmer;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Runs the highlight of a ShimmerTextView: one sweep across the text every duration
 * milliseconds, repeated until the view leaves its window.
 */
public class Shimmer {

    private long duration = 1000;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start(final ShimmerTextView view) {
        // The animated value from 0 to 1 maps to gradientX from -width to width; at 0.25 on a 200
        // px view that is -100.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // duration is read here, so a later setDuration affects only later starts.
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float width = view.getWidth();
                view.setGradientX(-width + 2 * width * (Float) animation.getAnimatedValue());
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
                v.removeOnAttachStateChangeListener(this);
            }
        });
        view.setShimmering(true);
        animator.start();
    }
}
