// Stands in for MaterialRangeBar's RangeBar: a bar of ticks with two pins that a drag moves.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float tickStart = 0f, tickEnd = 5f, tickInterval = 1f;
    private int leftIndex = 0, rightIndex = 5;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(4f);
        setMinimumHeight(72);
    }

    public float getTickStart() { return tickStart; }
    public void setTickStart(float tickStart) { this.tickStart = tickStart; resetPins(); }
    public float getTickEnd() { return tickEnd; }
    public void setTickEnd(float tickEnd) { this.tickEnd = tickEnd; resetPins(); }
    public float getTickInterval() { return tickInterval; }
    public void setTickInterval(float tickInterval) { this.tickInterval = tickInterval; resetPins(); }

    public String getLeftPinValue() { return value(leftIndex); }
    public String getRightPinValue() { return value(rightIndex); }

    private int tickCount() { return Math.max(1, (int) ((tickEnd - tickStart) / tickInterval)); }

    private String value(int index) {
        float v = index == tickCount() ? tickEnd : tickStart + index * tickInterval;
        return v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
    }

    private void resetPins() {
        leftIndex = 0;
        rightIndex = tickCount();
        invalidate();
    }

    private float x(int index) {
        return getPaddingLeft() + 24 + index * (getWidth() - getPaddingLeft() - getPaddingRight() - 48f) / tickCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(x(0), y, x(tickCount()), y, paint);
        canvas.drawCircle(x(leftIndex), y, 16, paint);
        canvas.drawCircle(x(rightIndex), y, 16, paint);
    }

    /** A touch moves the nearer pin to the nearest tick; the pins never cross. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = Math.round((event.getX() - x(0)) / (x(1) - x(0)));
        index = Math.max(0, Math.min(tickCount(), index));
        if (Math.abs(event.getX() - x(leftIndex)) <= Math.abs(event.getX() - x(rightIndex)) && index <= rightIndex) leftIndex = index;
        else if (index >= leftIndex) rightIndex = index;
        invalidate();
        return true;
    }
}
