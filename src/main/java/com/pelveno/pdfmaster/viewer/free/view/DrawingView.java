/*
 * Lets the user draw straight red lines: each touch gesture becomes one segment from the down
 * point to the up point. While a finger moves, onDraw shows that line in progress after all
 * finished segments; on release it is stored in strokes, which clear empties. Lines are kept in
 * view coordinates with no scaling.
 */
package com.pelveno.pdfmaster.viewer.free.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {

    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; onDraw draws the line in progress
     * only while it is set.
     */
    public boolean drawing = false;
    public float startX, startY, endX, endY;
    public final List<LineSegment> strokes = new ArrayList<>();

    public Paint paint;

    public DrawingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void clear() {
        strokes.clear();
        invalidate();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        // 8 px wide, stroke style, shared by every segment.
        paint.setStrokeWidth(8);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        for (LineSegment segment : strokes) {
            canvas.drawLine(segment.startX, segment.startY, segment.endX, segment.endY, paint);
        }
        if (drawing) {
            canvas.drawLine(startX, startY, endX, endY, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // getAction is not masked, so secondary-pointer events go to default and are not
        // consumed. A cancelled gesture drops the line in progress.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                drawing = true;
                break;

            case MotionEvent.ACTION_MOVE:
                endX = x;
                endY = y;
                // Only the end point follows the finger; the start stays at the down point, so a
                // curved path still draws as one straight line.
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                endX = x;
                endY = y;
                drawing = false;
                // A tap with no move still adds a segment from the down point to the up point,
                // often of zero or near zero length.
                strokes.add(new LineSegment(startX, startY, endX, endY));
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Nothing is added to strokes, so the cancelled line disappears on the next draw.
                drawing = false;
                invalidate();
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * A plain holder for one finished line's two end points, read directly by onDraw.
     */
    public static class LineSegment {
        public float startX, startY;
        public float endX, endY;

        public LineSegment(float startX, float startY, float endX, float endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }
    }
}
