/*
 * Draws a round knob whose pointer stands at an angle in degrees, clockwise from the top, and
 * turns finger drags into that angle and into a progress of 0 to 99 at 3.6 degrees a step. Touch
 * down and up report start and stop to the listener. Each move sets the angle from the finger's
 * offset to the centre through getAngle and setAngle, and setAngle notifies the listener.
 * setProgress is the way in for code and notifies no one.
 */
package com.cyrimex.audioplayer.Blaster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dial with a pointer. Progress runs from 0 to 99 clockwise from the top.
 */
public class KnobView extends View {

    /**
     * Start and stop come with touch down and up; onProgressChanged is called from setAngle only
     * when fromUser is true, which a finger move passes.
     */
    public interface ProgressListener {
        void onStartTracking(KnobView knob, int progress);

        void onStopTracking(KnobView knob, int progress);

        void onProgressChanged(boolean fromUser, int progress);
    }

    public ProgressListener listener;
    public int progress;
    public float angle;
    /**
     * The last touch point, taken from the knob's centre.
     */
    public float touchX, touchY;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KnobView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressChangeListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Maps progress to degrees at 3.6 a step: 30 gives 108 degrees.
        angle = progress * 3.6f;
        invalidate();
    }

    /**
     * The angle in degrees, clockwise from the top, of the point (x, y) taken from the centre; the
     * centre itself gives 0.
     */
    public float getAngle(float x, float y) {
        // atan2 takes x first and y negated, since screen y grows downward, so a point above the
        // centre gives 0 and one to the right gives 90.
        float degrees = (float) Math.toDegrees(Math.atan2(x, 0 - y));
        return degrees < 0 ? degrees + 360 : degrees;
    }

    public void setAngle(float angle, boolean fromUser) {
        this.angle = angle;
        // Truncates angle / 3.6 and caps the result at 99, so 180 gives 50 and an angle of 360
        // gives 99, not 100.
        progress = Math.min(99, (int) (angle / 3.6f));
        if (fromUser && listener != null) {
            listener.onProgressChanged(true, progress);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled knob returns false, so it takes no part in the gesture and keeps its
        // progress.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTracking(this, progress);
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX() - getWidth() / 2f;
                touchY = event.getY() - getHeight() / 2f;
                setAngle(getAngle(touchX, touchY), true);
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) listener.onStopTracking(this, progress);
                break;
        }
        // Returning true on down keeps the later move and up events coming to this view.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The radius is nine tenths of the smaller half-side, so the dial fits a view that is not
        // square.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        paint.setColor(isEnabled() ? Color.rgb(63, 81, 181) : Color.GRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(r / 8);
        double a = Math.toRadians(angle);
        // sin for x and minus cos for y place the pointer's end clockwise from the top, the same
        // convention as getAngle.
        canvas.drawLine(cx, cy, cx + (float) (r * Math.sin(a)), cy - (float) (r * Math.cos(a)), paint);
    }
}
