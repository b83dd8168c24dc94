/*
 * Records finger movement into one Path and strokes it on every draw with a round-capped 6-pixel
 * black paint. Each touch-down starts a new sub-path in the same Path, so earlier strokes remain
 * until clear() resets it.
 */
package com.ixrolio.part.time.onlinenew.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指划过的轨迹画成线条，clear() 清空
 */
public class MDrawLineView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public MDrawLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6f);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mPath.lineTo(event.getX(), event.getY());
                break;
            // Other actions, such as cancel or a second finger going down, are not handled and
            // return false.
            default:
                return false;
        }
        // invalidate schedules onDraw; returning true for ACTION_DOWN is what makes the view
        // receive the later move and up events.
        invalidate();
        return true;
    }

    /** 清空签名 */
    public void clear() {
        mPath.reset();
        invalidate();
    }
}
