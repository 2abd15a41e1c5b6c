/*
 * Draws a spinner of twelve rounded spokes around the view's centre, each more opaque than the
 * last, and turns it one spoke step per animation frame. An infinite ValueAnimator cycling 0 to 11
 * every 600 ms sets frame and invalidates; onDraw turns frame into a rotation. The animator starts
 * on attach or when the view becomes visible and is torn down on detach or when it stops being
 * visible, after which startSpin builds a new one. Size and colour come from XML attributes,
 * defaulting to 32 dp and color_FD2A58.
 */
package com.pelveno.pdfmaster.viewer.free.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.pelveno.pdfmaster.viewer.free.R;

import utils.AppStatistics;

/**
 * 旋转加载View
 */
public class BaseWaiting extends View {

    public Paint paint;
    public int color;
    public int size;

    public int frame = 0;
    public static final int SPOKE_COUNT = 12;
    /**
     * 30 degrees between neighbouring spokes.
     */
    public static final int ANGLE_STEP = 360 / SPOKE_COUNT;

    public ValueAnimator spinAnimator;

    public BaseWaiting(Context context) {
        this(context, null);
    }

    public BaseWaiting(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BaseWaiting);
        size = typedArray.getDimensionPixelSize(R.styleable.BaseWaiting_size, AppStatistics.dpToPx(getContext(), 32.0F));
        color = typedArray.getInt(R.styleable.BaseWaiting_android_color, AppStatistics.getColor(R.color.color_FD2A58));
        typedArray.recycle();

        initPaint();
    }

    public final void drawSpokes(Canvas canvas, int angle) {
        // With size 96 px a spoke is 8 px wide and 16 px long, since size / (12 / 2) is size / 6.
        int spokeWidth = size / SPOKE_COUNT;
        int spokeHeight = size / (SPOKE_COUNT / 2);

        paint.setStrokeWidth(spokeWidth);
        // Turning the whole canvas by frame times 30 degrees around the centre is what makes the
        // spinner appear to move.
        canvas.rotate(angle, size >> 1, size >> 1);
        canvas.translate(size >> 1, size >> 1);
        for (int index = 0; index < SPOKE_COUNT; ++index) {
            canvas.rotate(ANGLE_STEP);
            // Alpha rises with the index: 255 * 1/12 gives 21 for the first spoke and 255 for the
            // twelfth.
            paint.setAlpha((int) (255 * ((1 + index) / (float) SPOKE_COUNT)));
            // Moves from the centre out toward the edge, less half the stroke so the round cap
            // stays inside; for size 96 that is -48 + 4 = -44, and the translate after the line
            // moves back by 44.
            canvas.translate(0, (-size >> 1) + (spokeWidth >> 1));
            canvas.drawLine(0, 0, 0, spokeHeight, paint);
            canvas.translate(0, size / 2 - (spokeWidth >> 1));
        }
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            updateFrame(valueAnimator);
        }
    };

    public final void updateFrame(ValueAnimator valueAnimator) {
        frame = (Integer) valueAnimator.getAnimatedValue();
        invalidate();
    }

    public void startSpin() {
        if (spinAnimator == null) {
            spinAnimator = ValueAnimator.ofInt(0, SPOKE_COUNT - 1);
            spinAnimator.addUpdateListener(updateListener);
            spinAnimator.setDuration(600);
            spinAnimator.setRepeatMode(ValueAnimator.RESTART);
            spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            spinAnimator.setInterpolator(new LinearInterpolator());
            spinAnimator.start();
        } else if (!spinAnimator.isStarted()) {
            spinAnimator.start();
        }
    }

    public void stopSpin() {
        if (spinAnimator != null) {
            spinAnimator.removeUpdateListener(updateListener);
            spinAnimator.removeAllUpdateListeners();
            spinAnimator.cancel();
            // Nulling the animator makes a later startSpin build a fresh one with the listener
            // attached again.
            spinAnimator = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSpin();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpin();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // The layer and restoreToCount undo the rotations and translations of drawSpokes, so every
        // frame starts from an unrotated canvas.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        drawSpokes(canvas, frame * ANGLE_STEP);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always size by size pixels.
        setMeasuredDimension(size, size);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startSpin();
        } else {
            stopSpin();
        }
    }

    public void setColor(int newColor){
        color = newColor;
        paint.setColor(color);
        invalidate();
    }

    public void setSize(int newSize){
        size = newSize;
        requestLayout();
    }
}
