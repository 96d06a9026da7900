/*
 * A FrameLayout that pans, pinch-zooms, flings and double-tap-zooms its children through one
 * shared Matrix mapping content coordinates to view coordinates. Touch events go to a
 * ScaleGestureDetector and, when no pinch is in progress, to a GestureDetector; their listeners
 * edit the matrix and request redraws. dispatchDraw advances the Zoomer and Scroller animations,
 * applies them to the matrix, then positions and scales each child from the matrix before drawing
 * it. AnimationRunner keeps redrawing every 17 ms while an animation runs. scrollToBounds and
 * returnToZoomBoundaries pull the centre view back inside the margins and the minimum scale, and
 * subclasses receive taps and long presses in content coordinates.
 */
package com.nornera.android.core.resources.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.nornera.android.core.resources.ui.interfaces.Centralizable;
import com.nornera.android.core.resources.ui.interfaces.InteractiveChildInterface;
import com.nornera.android.core.resources.ui.interfaces.Scalable;
import com.nornera.android.core.resources.ui.util.Zoomer;
import com.nornera.android.core.util.TimeUtils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Implements Scalable so the Zoomer can read the live scale through getTotalScaled.
 */
public abstract class InteractiveView
        extends FrameLayout
        implements Scalable
{

    /**
     * Inset in pixels from each edge, used by updateContentBounds to build the content rectangle.
     */
    private final float BOUNDARY_MARGIN = 10;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private View centerView;
    private boolean hasScrolled;
    /**
     * Every pan, zoom and centring edits this matrix, and dispatchDraw reads it to place the
     * children.
     */
    private Matrix transformMatrix;
    private Zoomer zoomer;
    private Scroller scroller;
    private boolean isFlinging;
    /**
     * Set by updateScaleBoundaries to 0.05 below the fit scale, with fitScaleThreshold 0.25 below
     * it; both stay 0 until setCenterView gets a view that changes scale boundaries.
     */
    private float minScale;
    private float fitScaleThreshold;
    /**
     * Focus of the latest accepted pinch step; returnToZoomBoundaries zooms around it.
     */
    private float focusX;
    private float focusY;
    private boolean boundariesActivated;
    private long lastInvalidateTime;
    /**
     * Margin-inset rectangle of this view, refreshed on each layout; it limits snapping back and
     * flinging.
     */
    private int contentTop;
    private int contentBottom;
    private int contentLeft;
    private int contentRight;
    private boolean hasPendingTouch;
    private float pendingTouchY;
    private float pendingTouchX;
    private boolean flingLocked;
    private boolean flingActivated;
    private AnimationRunner animationRunner;
    private boolean scaleActivated;

    public InteractiveView(Context context)
    {
        super(context);
        init(context);
    }

    public InteractiveView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public InteractiveView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all constructors. Child clipping is turned off so children translated or scaled
     * past their layout bounds still draw; boundaries, fling and pinch scaling start enabled.
     */
    private void init(Context context)
    {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
        transformMatrix = new Matrix();
        transformMatrix.reset();
        zoomer = new Zoomer(this);
        scroller = new Scroller(getContext());
        animationRunner = new AnimationRunner();

        boundariesActivated = true;
        setClipChildren(false);
        flingActivated = true;
        scaleActivated = true;
    }

    /**
     * Never intercepts, so children receive their touches first and this view's onTouchEvent sees
     * only events no child consumed.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return false;
    }

    /**
     * Maps view coordinates back to content coordinates in place. If the matrix cannot be
     * inverted, the inverse stays identity and the points are left unchanged.
     */
    private void invertPoints(float[] pointArray)
    {
        Matrix mInverse = new Matrix();
        transformMatrix.invert(mInverse);
        mInverse.mapPoints(pointArray);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev)
    {
        // When a pending touch is flagged, the event is moved to the stored location before either
        // detector sees it.
        if (hasPendingTouch)
        {
            ev.setLocation(pendingTouchX, pendingTouchY);
        }

        // The scale detector sees every event; the gesture detector is skipped during a pinch so
        // two-finger movement does not also pan.
        scaleDetector.onTouchEvent(ev);

        if (!scaleDetector.isInProgress())
        {
            gestureDetector.onTouchEvent(ev);
        }

        // On lift after a plain drag with no pinch and no fling, the content snaps back inside its
        // bounds; a fling snaps back later, when AnimationRunner finishes.
        if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            if (!scaleDetector.isInProgress() && !isFlinging && hasScrolled)
            {
                scrollToBounds(true);
            }
            hasScrolled = false;
        }

        hasPendingTouch = false;
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    protected void dispatchDraw(@NonNull Canvas canvas)
    {
        // Advances an active zoom by one step; the step is applied only when isScaleAllowed
        // accepts the new scale, and it goes through postScale so bounds are checked too.
        if (zoomer.computeZoomOffset())
        {
            if (isScaleAllowed(zoomer.getCurrentScaleFactor()))
            {
                scaleTo(zoomer.getCurrentScaleFactor(), zoomer.getCurrentFocusX(), zoomer.getCurrentFocusY());
            }
        }
        // Scroller positions give where the content origin should sit in view coordinates, and
        // translateTo moves the matrix to put it there.
        if (scroller.computeScrollOffset())
        {
            translateTo(scroller.getCurrX(), scroller.getCurrY());
        }
        // Read after both animations have been applied, so children get this frame's scale.
        float scale = getTotalScaled();

        View child;
        for (int i = 0; i < getChildCount(); ++i)
        {
            child = getChildAt(i);
            // Top-left pivots make view scaling grow each child from its translated corner rather
            // than from its centre.
            child.setPivotX(0);
            child.setPivotY(0);

            if (child instanceof InteractiveChildInterface)
            {
                InteractiveChildInterface itemToDraw = (InteractiveChildInterface) child;

                // The child's anchor is mapped to view coordinates and its offset subtracted. E.g.
                // scale 2 with translation (10,0), anchor (5,5) and offset (4,4) maps the anchor
                // to (20,10) and translates the child to (16,6).
                float[] point = new float[]{itemToDraw.getXOnMap(), itemToDraw.getYOnMap()};
                transformMatrix.mapPoints(point);

                child.setTranslationX(point[0] - itemToDraw.getXOffset());
                child.setTranslationY(point[1] - itemToDraw.getYOffset());
            }
            // ScalableViewInterface children may scale themselves; when setScale returns false the
            // view scale is set instead. Other interactive children are scaled only when
            // isScalable returns true.
            if (child instanceof ScalableViewInterface)
            {
                if (!((ScalableViewInterface) child).setScale(scale))
                {
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
            }
            else if (child instanceof InteractiveChildInterface)
            {
                if (((InteractiveChildInterface) child).isScalable())
                {
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
            }

            // Children are drawn here one by one in index order, so later children appear on top;
            // hidden and gone children are skipped.
            if (child.getVisibility() == VISIBLE)
            {
                drawChild(canvas, child, getDrawingTime());
            }
        }
    }

    /**
     * The centre view drives scrollToBounds and the fling limits; with null, both do nothing.
     */
    public void setCenterView(View centerView)
    {
        this.centerView = centerView;
        if (centerView != null)
        {
            updateScaleBoundaries(centerView);
        }
    }

    private void updateScaleBoundaries(View target)
    {
        // The view must implement Centralizable, as it is cast without a check. Example: a view
        // 1080 wide and 1920 tall with a target 2160 by 1920 gives fit scale 0.5, minScale 0.45
        // and threshold 0.25; a current scale of 0.2 then jumps to 0.45.
        if (((Centralizable) target).isToChangeScaleBoundaries())
        {
            float fitScale = calcFitScale(target);
            minScale = fitScale - 0.05f;
            fitScaleThreshold = fitScale - 0.25f;
            if (getTotalScaled() < fitScaleThreshold)
            {
                // postScale multiplies the current scale, so the factor raises it to minScale.
                float factor = minScale / getTotalScaled();
                transformMatrix.postScale(factor, factor);
            }
        }
    }

    /**
     * Returns the largest scale at which the target's whole size fits in this view, the smaller of
     * the two ratios. Sizes come from the Centralizable real size or else the last measured size;
     * requestLayout only schedules a new pass, so it does not change the values read here.
     */
    private float calcFitScale(View target)
    {
        target.requestLayout();
        float width;
        float height;
        if (target instanceof Centralizable)
        {
            width = ((Centralizable) target).getRealWidth();
            height = ((Centralizable) target).getRealHeight();
        }
        else
        {
            width = target.getMeasuredWidth();
            height = target.getMeasuredHeight();
        }

        float widthRatio = getMeasuredWidth() / width;
        float heightRatio = getMeasuredHeight() / height;

        return Math.min(widthRatio, heightRatio);
    }

    /**
     * Resets the matrix and rebuilds it so the child's real rectangle sits in the middle of this
     * view. With realScale and a child that asks to fit on screen, the scale becomes the fit
     * scale; otherwise the scale from before the reset is kept.
     */
    public void centralize(View child, boolean realScale)
    {
        if (child != null)
        {
            float fitScale = getTotalScaled();
            transformMatrix.reset();

            boolean fitToScreen;

            float realChildWidth = 0;
            float realChildHeight = 0;
            float realChildX = 0;
            float realChildY = 0;
            float[] sizes = new float[4];
            fitToScreen = measureCentralizeBounds(child, sizes);
            realChildWidth = sizes[0];
            realChildHeight = sizes[1];
            realChildX = sizes[2];
            realChildY = sizes[3];

            if (fitToScreen && realScale)
            {
                float widthRatio = getMeasuredWidth() / realChildWidth;
                float heightRatio = getMeasuredHeight() / realChildHeight;
                fitScale = Math.min(widthRatio, heightRatio);
                transformMatrix.postScale(fitScale, fitScale);
            }
            else
            {
                transformMatrix.postScale(fitScale, fitScale);

            }
            // Non-scalable children are centred on their anchor point only
            if (child instanceof InteractiveChildInterface && !((InteractiveChildInterface) child).isScalable())
            {
                realChildWidth = 0;
                realChildHeight = 0;
            }
            else
            {
                // The matrix holds only a scale at this point, so mapRadius multiplies by that
                // scale and turns content sizes into view pixels.
                realChildWidth = transformMatrix.mapRadius(realChildWidth);
                realChildHeight = transformMatrix.mapRadius(realChildHeight);
            }

            realChildX = transformMatrix.mapRadius(realChildX);
            realChildY = transformMatrix.mapRadius(realChildY);

            float parentWidth = getWidth();
            float parentHeight = getHeight();

            // Translations come after the scale, so they are in view pixels. E.g. scale 2, child
            // at (100,50) sized 200 by 100, view 1000 by 800: the shifts give (100,200), and the
            // child's rectangle maps to (300,300)-(700,500), centred on (500,400).
            transformMatrix.postTranslate(-realChildX, -realChildY);

            transformMatrix.postTranslate(-realChildWidth / 2, -realChildHeight / 2);

            transformMatrix.postTranslate(parentWidth / 2, parentHeight / 2);

            invalidate();
        }
    }

    /**
     * Fills reSizes, which needs at least four entries, with width, height, x and y in content
     * units, and returns the child's isToFitOnScreen. A plain view gives its measured size at
     * (0,0) and false.
     */
    private boolean measureCentralizeBounds(View child, float[] reSizes)
    {
        boolean realBounds = false;
        float realChildWidth = 0;
        float realChildHeight = 0;
        float realChildX = 0;
        float realChildY = 0;

        child.requestLayout();
        if (child instanceof Centralizable)
        {
            realChildWidth = ((Centralizable) child).getRealWidth();
            realChildHeight = ((Centralizable) child).getRealHeight();

            realChildX = ((Centralizable) child).getRealX();
            realChildY = ((Centralizable) child).getRealY();

            realBounds = ((Centralizable) child).isToFitOnScreen();
        }
        else
        {
            realChildWidth = child.getMeasuredWidth();
            realChildHeight = child.getMeasuredHeight();
        }
        reSizes[0] = realChildWidth;
        reSizes[1] = realChildHeight;
        reSizes[2] = realChildX;
        reSizes[3] = realChildY;
        return realBounds;
    }

    /**
     * Maps the centre view's rectangle to view coordinates and, when an edge has drifted past both
     * its margin line and its centred position, animates it back to the larger of the two. Example
     * with a view 1000 wide and margins at 10 and 990: a child 400 wide at left 700 moves by -400
     * to sit centred at 300; a child 1500 wide at left 100 moves by -90 to the margin at 10.
     */
    private void scrollToBounds(boolean animate)
    {
        if (centerView != null && boundariesActivated)
        {
            float[] childBounds = new float[]{0, 0, centerView.getMeasuredWidth(), centerView.getMeasuredHeight()};
            transformMatrix.mapPoints(childBounds);

            float totalChildWidth = childBounds[2] - childBounds[0];
            float totalChildHeight = childBounds[3] - childBounds[1];

            float parentCenterX = getWidth() / 2.0f;
            float parentCenterY = getHeight() / 2.0f;

            float xDest = 0;
            float yDest = 0;

            if (childBounds[0] > contentLeft && childBounds[0] > parentCenterX - totalChildWidth / 2)
            {
                xDest = Math.max(contentLeft, parentCenterX - totalChildWidth / 2) - childBounds[0];
            }
            else if (childBounds[2] < contentRight && childBounds[2] < parentCenterX + totalChildWidth / 2)
            {
                xDest = Math.min(contentRight, parentCenterX + totalChildWidth / 2) - childBounds[2];
            }

            if (childBounds[1] > contentTop && childBounds[1] > parentCenterY - totalChildHeight / 2)
            {
                yDest = Math.max(contentTop, parentCenterY - totalChildHeight / 2) - childBounds[1];
            }
            else if (childBounds[3] < contentBottom && childBounds[3] < parentCenterY + totalChildHeight / 2)
            {
                yDest = Math.min(contentBottom, parentCenterY + totalChildHeight / 2) - childBounds[3];
            }

            if (xDest != 0 || yDest != 0)
            {
                // The start point is the mapped content origin, matching what translateTo moves,
                // and the runner redraws for the scroller's whole duration.
                scroller.startScroll((int) childBounds[0], (int) childBounds[1], Math.round(xDest), Math.round(yDest));
                animationRunner.schedule(scroller.getDuration());
            }
        }
    }

    /**
     * E.g. a view 1080 wide gives contentLeft 10 and contentRight 1070.
     */
    private void updateContentBounds()
    {
        contentLeft = (int) BOUNDARY_MARGIN;
        contentTop = (int) BOUNDARY_MARGIN;
        contentRight = getMeasuredWidth() - (int) BOUNDARY_MARGIN;
        contentBottom = getMeasuredHeight() - (int) BOUNDARY_MARGIN;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        updateContentBounds();
    }

    /**
     * Turns an absolute scale into a factor relative to the current one around the focus, e.g.
     * from 1.5 to 2.0 the factor is about 1.333.
     */
    @Override
    public void scaleTo(float scale, float focusX, float focusY)
    {
        float previousScale = getTotalScaled();
        float scaleFactor = scale / previousScale;
        postScale(scaleFactor, scaleFactor, focusX, focusY);
    }

    @Override
    public float getTotalScaled()
    {
        // With a uniform scale plus translation, a radius of 1000 maps to 1000 times the scale,
        // e.g. 2500 at scale 2.5, so dividing back gives the scale.
        return transformMatrix.mapRadius(1000.0f) / 1000.0f;
    }

    /**
     * Accepts scales strictly above fitScaleThreshold and below Integer.MAX_VALUE; a rejected
     * value is dropped, not clamped.
     */
    private boolean isScaleAllowed(float val)
    {
        return val > fitScaleThreshold && val < 2147483647;
    }

    /**
     * The zoomer takes an additive delta, e.g. from 0.3 with minScale 0.45 it animates by +0.15
     * around the last pinch focus.
     */
    public void returnToZoomBoundaries()
    {
        if (boundariesActivated)
        {
            float scale = getTotalScaled();
            if (scale > 2147483647)
            {
                zoomer.startZoom(2147483647 - scale, focusX, focusY);
                animationRunner.schedule(zoomer.getDuration());
            }
            else if (scale < minScale)
            {
                zoomer.startZoom(minScale - scale, focusX, focusY);
                animationRunner.schedule(zoomer.getDuration());
            }
        }
    }

    /**
     * Each scale applied through this method, including every animated zoom step, is followed by a
     * bounds check; pinch steps bypass it and are checked only when the pinch ends.
     */
    public boolean postScale(float sx, float sy, float px, float py)
    {
        boolean result = transformMatrix.postScale(sx, sy, px, py);
        scrollToBounds(true);
        return result;
    }

    /**
     * Moves the matrix so the content origin lands at (x,y) and keeps the scale. E.g. origin at
     * (30,40) and target (100,0) translates by (70,-40).
     */
    public void translateTo(float x, float y)
    {
        float[] fArray = new float[]{0, 0};
        transformMatrix.mapPoints(fArray);

        float offsetX = x - fArray[0];
        float offsetY = y - fArray[1];
        transformMatrix.postTranslate(offsetX, offsetY);
    }

    public void zoomFadeIn()
    {
        zoomFadeIn((float) getWidth() / 2, (float) getHeight() / 2);
    }

    /**
     * Adds 0.5 to the scale over the zoomer's duration, or only the part that reaches the upper
     * limit.
     */
    public void zoomFadeIn(float focalPointX, float focalPointY)
    {
        float scale = getTotalScaled();
        if ((scale + 0.5f) < 2147483647)
        {
            zoomer.startZoom(0.5f, focalPointX, focalPointY);
        }
        else
        {
            zoomer.startZoom(2147483647 - scale, focalPointX, focalPointY);
        }
        animationRunner.schedule(zoomer.getDuration());
    }

    public void zoomFadeOut()
    {
        zoomFadeOut((float) getWidth() / 2, (float) getHeight() / 2);
    }

    /**
     * Subtracts 0.5 when the result stays above minScale; otherwise the delta lands exactly on
     * minScale, e.g. scale 0.8 with minScale 0.45 gives -0.35.
     */
    public void zoomFadeOut(float focalPointX, float focalPointY)
    {
        float scale = getTotalScaled();
        if ((scale - 0.5f) > minScale)
        {
            zoomer.startZoom(-0.5f, focalPointX, focalPointY);
        }
        else
        {
            zoomer.startZoom(minScale - scale, focalPointX, focalPointY);
        }
        animationRunner.schedule(zoomer.getDuration());
    }

    private void invalidateThrottled()
    {
        long now = SystemClock.elapsedRealtime();
        // Invalidates only when 17 ms have passed by TimeUtils since the last throttled
        // invalidate. Skipped calls are deferred to the end of that interval.
        if (TimeUtils.hasElapsedEnoughTime(lastInvalidateTime, 17))
        {
            invalidate();
            // Updated only on an immediate invalidate, so each skipped call posts its own delayed
            // redraw.
            lastInvalidateTime = now;
        }
        else
        {
            postInvalidateDelayed(17);
        }
    }

    /**
     * When false, scrollToBounds and returnToZoomBoundaries do nothing.
     */
    public void setBoundariesActivated(boolean boundariesActivated)
    {
        this.boundariesActivated = boundariesActivated;
    }

    /**
     * Receives a single-tap point already converted to content coordinates.
     */
    public abstract void onPointClick(PointF point);

    /**
     * Receives a long-press point already converted to content coordinates.
     */
    public abstract void onLongPress(PointF point);

    /**
     * When false, pinch steps are ignored; double-tap and animated zooms still run.
     */
    public void setScaleActivated(boolean scaleActivated)
    {
        this.scaleActivated = scaleActivated;
    }

    /**
     * Receives each drag step's view-pixel distances after the matrix has moved; positive values
     * mean the finger moved left or up.
     */
    public abstract void onScroll(float distanceX, float distanceY);

    /**
     * When false, a fling starts nothing and the lift after a drag snaps back at once.
     */
    public void setFlingActivated(boolean flingActivated)
    {
        this.flingActivated = flingActivated;
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // The detector's factor is relative to the previous event, so it multiplies the matrix
            // around the fingers' focus. Returning true even for rejected steps makes the next
            // factor start from this event, so the rejected change is lost rather than carried
            // over.
            if (scaleActivated && isScaleAllowed(getTotalScaled() * detector.getScaleFactor()))
            {
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                transformMatrix.postScale(detector.getScaleFactor(),
                        detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                InteractiveView.this.invalidateThrottled();
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector)
        {
            super.onScaleEnd(detector);
            // The scale goes back above minScale first, then the position is checked.
            InteractiveView.this.returnToZoomBoundaries();
            InteractiveView.this.scrollToBounds(true);
        }
    }

    /**
     * Keeps redrawing every 17 ms while remainingTime, in milliseconds, is positive, so
     * dispatchDraw can step the Zoomer and the Scroller.
     */
    class AnimationRunner implements Runnable
    {

        private final AtomicLong remainingTime = new AtomicLong();

        @Override
        public void run()
        {
            if (remainingTime.get() > 0)
            {
                // E.g. schedule(80) runs with 80, 63, 46, 29 and 12 left, reaching 0 on the fifth
                // run; a sixth run takes the final branch, giving six redraws in all.
                remainingTime.set(Math.max(remainingTime.get() - 17, 0));
                // At 0 the loop is ending; scheduling then would start a second loop.
                if (remainingTime.get() > 0)
                {
                    schedule(Math.max(remainingTime.get() - 17, 0));
                }
                InteractiveView.this.invalidate();
                InteractiveView.this.postDelayed(this, 17);
            }
            else
            {
                // Last redraw; a finished fling snaps back here because onTouchEvent skipped the
                // snap while flinging.
                InteractiveView.this.invalidate();
                if (isFlinging)
                {
                    isFlinging = false;
                    InteractiveView.this.scrollToBounds(true);
                }
            }
        }

        public void schedule(long timeToRun)
        {
            // Starts the loop only when idle. While running, it only raises the time left to the
            // larger value, e.g. 30 left and schedule(80) gives 80, so one loop covers overlapping
            // animations.
            if (remainingTime.compareAndSet(0, timeToRun))
            {
                InteractiveView.this.post(this);
            }
            else
            {
                synchronized (this)
                {
                    remainingTime.set(Math.max(timeToRun, remainingTime.get()));
                }
            }
        }
    }

    private class GestureListener
            extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // GestureDetector reports the previous minus the current position, so the negated
            // distances move the content with the finger.
            transformMatrix.postTranslate(-distanceX, -distanceY);
            InteractiveView.this.invalidateThrottled();
            InteractiveView.this.onScroll(distanceX, distanceY);
            hasScrolled = true;
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            // A new touch stops the zoom and scroll animations so the finger takes over from the
            // current position; the runner keeps redrawing until its time runs out.
            zoomer.forceFinished(true);
            scroller.forceFinished(true);
            isFlinging = false;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (flingActivated && centerView != null && !flingLocked)
            {
                float[] bounds = new float[]{0, 0, centerView.getMeasuredWidth(), centerView.getMeasuredHeight()};
                transformMatrix.mapPoints(bounds);

                float totalChildWidth = bounds[2] - bounds[0];
                float totalChildHeight = bounds[3] - bounds[1];

                float parentCenterX = getWidth() / 2.0f;
                float parentCenterY = getHeight() / 2.0f;

                int boundLeft;
                int boundRight;
                int boundTop;
                int boundBottom;
                // Scroller.fling takes the minimum then the maximum, so boundLeft and boundTop are
                // the lowest origin positions. With a view 1000 wide and a child 1500 wide the
                // origin x stays in [-510,10]; a child 400 wide is held centred at 300.
                boundLeft = (int) Math.min(contentRight - totalChildWidth, parentCenterX - totalChildWidth / 2);
                boundRight = (int) Math.max(contentLeft, parentCenterX - totalChildWidth / 2);
                boundTop = (int) Math.min(contentBottom - totalChildHeight, parentCenterY - totalChildHeight / 2);
                boundBottom = (int) Math.max(contentTop, parentCenterY - totalChildHeight / 2);

                scroller.fling((int) bounds[0], (int) bounds[1], (int) velocityX, (int) velocityY, boundLeft, boundRight,
                        boundTop, boundBottom);
                animationRunner.schedule(scroller.getDuration());

                // Makes the lift skip its snap back; AnimationRunner snaps back once the fling's
                // time ends.
                isFlinging = true;
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev)
        {
            // Fires only after the double-tap timeout, so a double tap does not also click.
            float[] fArray = new float[]{ev.getX(), ev.getY()};
            invertPoints(fArray);
            InteractiveView.this.onPointClick(new PointF(fArray[0], fArray[1]));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent ev)
        {
            // A double tap zooms in by 0.5 around the tapped point.
            zoomFadeIn(ev.getX(), ev.getY());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent ev)
        {
            super.onLongPress(ev);
            // Converted to content coordinates the same way as a single tap.
            float[] fArray = new float[]{ev.getX(), ev.getY()};
            invertPoints(fArray);
            InteractiveView.this.onLongPress(new PointF(fArray[0], fArray[1]));
        }
    }

}
