/*
 * Zooms and pans an ImageView by composing two matrices. baseMatrix fits the drawable centred in
 * the view, suppMatrix holds the user's zoom and pan in view coordinates, and drawMatrix (base
 * followed by supp) is what the view draws with. Every touch goes to ScaleDragDetector, which
 * calls back onDrag, onFling and onScale here, and also to the framework GestureDetector for taps
 * and long presses. After each change applyMatrix re-centres or clamps the picture, pushes
 * drawMatrix to the view, and records whether the left and right edges are showing; onDrag uses
 * that to let the parent take a horizontal drag.
 */
package com.zenmetro.doctor.c1x.select_image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.zenmetro.doctor.c1x.select_image.gestures.GestureDetector;
import com.zenmetro.doctor.c1x.select_image.gestures.OnGestureListener;

/**
 * Makes an ImageView zoomable: the picture is fitted to the view, then pinch zooms (1x to 3x),
 * drag and fling move it, and a double tap toggles between fitted and 2x. A single tap reports
 * where on the picture it landed (0..1 of its width and height); a long press goes to the
 * OnLongClickListener. Call update() after the view's drawable changes. While the picture is at an
 * edge, a drag towards that edge is left to the parent (a ViewPager can page).
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener, View.OnLayoutChangeListener {

    /**
     * x and y are fractions of the displayed picture's width and height; a tap outside the picture
     * gives values below 0 or above 1.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Scales are measured on suppMatrix alone, so 1 means the fitted size and 3 means three times
     * that.
     */
    private static final float MIN_SCALE = 1f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    /**
     * Maps drawable pixels to the view with a centred fit; only update() rebuilds it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after baseMatrix; it is reset to identity on update and on
     * double tap back to the fitted size.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch product of base and supp, rewritten by every getDisplayRect call and handed to the
     * view by applyMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by every getDisplayRect call, so a returned rect changes on the next call and must
     * not be held.
     */
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;
    private final OverScroller scroller;
    private OnPhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Set by every applyMatrix; both start true, which matches a picture that fits inside the
     * view.
     */
    private boolean atLeftEdge = true, atRightEdge = true;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        Context context = imageView.getContext();
        scroller = new OverScroller(context);
        // The detector calls back into this object, so drags, flings and pinches all land in the
        // methods below.
        scaleDragDetector = new ScaleDragDetector(context);
        scaleDragDetector.setOnGestureListener(this);
        tapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // Tap position relative to the picture, for example a picture drawn from left
                    // 100 with width 400 and a tap at x 300 gives (300 - 100) / 400 = 0.5; an
                    // empty rect gives 0.
                    float x = rect.width() > 0 ? (e.getX() - rect.left) / rect.width() : 0;
                    float y = rect.height() > 0 ? (e.getY() - rect.top) / rect.height() : 0;
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, x, y);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zooms to exactly 2x around the tap, for example from 1.5 the factor is 2 / 1.5,
                // about 1.33; at 2x or more, up to 3x, the view returns to the fitted picture.
                if (getScale() < DOUBLE_TAP_SCALE) {
                    onScale(DOUBLE_TAP_SCALE / getScale(), e.getX(), e.getY());
                } else {
                    // Dropping all user zoom and pan leaves only baseMatrix; applyMatrix then
                    // centres the picture and refreshes the edge flags.
                    suppMatrix.reset();
                    applyMatrix();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
        // Replaces any touch listener the view already had, and onTouch consumes every event.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // Without the MATRIX scale type the ImageView ignores setImageMatrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // The view may not be laid out yet, in which case update leaves baseMatrix as identity;
        // onLayoutChange fits again once a size arrives.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /** Fits the current drawable to the view again, at scale 1. */
    public void update() {
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        Drawable d = imageView.getDrawable();
        float viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // With no drawable, an empty drawable or an unmeasured view, baseMatrix stays identity and
        // the picture is drawn at its own size.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewW > 0 && viewH > 0) {
            // For example a 1000x500 picture in a 400x400 view is scaled by 0.4 to 400x200 and
            // placed 100 from the top.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        applyMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in size refits the picture and drops the user's zoom; a move that keeps
        // the size leaves it alone.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // The length of the matrix's first column is its scale even when it also rotates; with
        // scaling and translation alone it equals MSCALE_X.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            displayRect.setEmpty();
        } else {
            displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.set(baseMatrix);
            // postConcat applies suppMatrix after baseMatrix, so user translations are in view
            // pixels whatever the fit scale is.
            drawMatrix.postConcat(suppMatrix);
            drawMatrix.mapRect(displayRect);
        }
        return displayRect;
    }

    /** Keeps the picture centred where it is smaller than the view and without gaps elsewhere. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        float viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float dx = 0, dy = 0;
        // Vertically, a picture no taller than the view is centred, for example height 200 in 400
        // with top 50 gives dy = 100 - 50 = 50; a taller one is only pulled back to close a gap at
        // the top or bottom.
        if (rect.height() <= viewH) {
            dy = (viewH - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewH) {
            dy = viewH - rect.bottom;
        }
        // Horizontally, the same rules apply as for the vertical axis.
        if (rect.width() <= viewW) {
            dx = (viewW - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewW) {
            dx = viewW - rect.right;
        }
        suppMatrix.postTranslate(dx, dy);
        // The rect is recomputed after the correction so the edge flags and drawMatrix reflect the
        // final position; the 0.5 margin absorbs float rounding.
        rect = getDisplayRect();
        atLeftEdge = rect.left >= -0.5f;
        atRightEdge = rect.right <= viewW + 0.5f;
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        ViewParent parent = v.getParent();
        // A new touch stops any running fling, and the parent is asked not to intercept until
        // onDrag hands the gesture back.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Both detectors see every event, so one touch sequence can produce drags, a pinch and
        // taps.
        scaleDragDetector.onTouchEvent(ev);
        tapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // The raw move is applied first and applyMatrix then undoes any part that would open a
        // gap, so a drag past an edge has no effect.
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
        ViewParent parent = imageView.getParent();
        // Moving right while the left edge shows, or left while the right edge shows, returns the
        // touch to the parent, for example a ViewPager; a picture narrower than the view has both
        // flags set, so any horizontal drag is handed over. A pinch in progress keeps the touch.
        if (parent != null && !scaleDragDetector.isScaling()
                && ((dx > 0 && atLeftEdge) || (dx < 0 && atRightEdge))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        int viewW = imageView.getWidth();
        int viewH = imageView.getHeight();
        // The scroller works in offsets: x is minus the picture's left, ranging from 0 to the
        // overflow, for example a width of 1200 in a 400 view with left -300 starts at 300 with a
        // maximum of 800. The velocity is negated because moving the picture right lowers the
        // offset.
        int maxX = (int) Math.max(0, rect.width() - viewW);
        int maxY = (int) Math.max(0, rect.height() - viewH);
        scroller.fling((int) -rect.left, (int) -rect.top, (int) -velocityX, (int) -velocityY, 0, maxX, 0, maxY);
        imageView.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                if (scroller.computeScrollOffset()) {
                    RectF now = getDisplayRect();
                    // Each frame shifts the picture so that its left and top equal minus the
                    // scroller's position; the loop ends when the scroller finishes or a new touch
                    // stops it.
                    suppMatrix.postTranslate(-scroller.getCurrX() - now.left, -scroller.getCurrY() - now.top);
                    applyMatrix();
                    imageView.postOnAnimation(this);
                }
            }
        });
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // The result is clamped to 1..3, for example at 2.5 a factor of 1.5 would give 3.75, so it
        // becomes 3 and the applied factor is 3 / 2.5 = 1.2, scaled around the focus point.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * scaleFactor));
        float factor = target / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Turns touches into drags, flings (with the finger's velocity) and pinch scales. */
    private static class ScaleDragDetector implements GestureDetector {

        private final ScaleGestureDetector scaleDetector;
        /**
         * The distance in pixels the finger centroid must move before a drag starts.
         */
        private final float touchSlop;
        private final float minFlingVelocity;
        private OnGestureListener listener;
        private VelocityTracker velocityTracker;
        private float lastX, lastY;
        private boolean dragging;
        /**
         * Set when a finger is added or lifted, so the next move rebases the centroid instead of
         * dragging.
         */
        private boolean pointersChanged;

        ScaleDragDetector(Context context) {
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
            minFlingVelocity = config.getScaledMinimumFlingVelocity();
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // NaN and infinite factors are dropped so they never reach the matrix.
                    if (listener != null && !Float.isNaN(factor) && !Float.isInfinite(factor)) {
                        listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                    }
                    return true;
                }
            });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            scaleDetector.onTouchEvent(ev);
            // Drags follow the centroid of all fingers; a motion event always has at least one
            // pointer, so the division is safe.
            float x = 0, y = 0;
            int count = ev.getPointerCount();
            for (int i = 0; i < count; i++) {
                x += ev.getX(i);
                y += ev.getY(i);
            }
            x /= count;
            y /= count;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each gesture gets a new tracker, which the up or cancel branch recycles.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                    lastX = x;
                    lastY = y;
                    dragging = false;
                    pointersChanged = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // The focus point jumps when a finger is added or lifted.
                    pointersChanged = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first move after a finger change only resets the reference point, which
                    // stops the centroid jump from becoming a drag.
                    if (pointersChanged) {
                        lastX = x;
                        lastY = y;
                        pointersChanged = false;
                        break;
                    }
                    float dx = x - lastX;
                    float dy = y - lastY;
                    // Until the slop is passed lastX and lastY stay at the down point, so the
                    // first drag carries the whole distance moved so far.
                    if (!dragging) {
                        dragging = Math.hypot(dx, dy) >= touchSlop;
                    }
                    if (dragging) {
                        // During a pinch the reference point still advances, so no jump follows
                        // when the pinch ends.
                        if (!isScaling() && listener != null) {
                            listener.onDrag(dx, dy);
                        }
                        lastX = x;
                        lastY = y;
                    }
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging && velocityTracker != null && listener != null) {
                        velocityTracker.addMovement(ev);
                        // The velocity is given in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        float vx = velocityTracker.getXVelocity();
                        float vy = velocityTracker.getYVelocity();
                        // A fling needs either axis to reach the system's minimum fling velocity.
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= minFlingVelocity) {
                            listener.onFling(lastX, lastY, vx, vy);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // Reached from both up and cancel, so the tracker is always released at the
                    // end of a gesture.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
