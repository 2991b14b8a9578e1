/*
 * Stand-in for BubbleSeekBar of the BubbleSeekBar library (com.xw.repo), which is not served here.
 * A plain SeekBar over the whole numbers 0..android:max that draws the label of the current section
 * (from setCustomSectionTextArray, else the number) above the bar, as the real bar's bubble would
 * show it, and reports each change as a float. Members: the ones the app calls.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    /** Receives the progress whenever it changes. */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /** A listener whose methods do nothing, to override only what is needed. */
    public static class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }

    /** Fills the labels of the sections 0..sectionCount (the array comes in empty). */
    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    private SparseArray<String> sectionTexts = new SparseArray<>();
    private OnProgressChangedListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xFF424242);
        int top = (int) (textPaint.getTextSize() * 1.5f);
        setPadding(getPaddingLeft(), getPaddingTop() + top, getPaddingRight(), getPaddingBottom());
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressFloat always equals progress here, since this bar has only whole steps,
                // whereas the real bar can report fractional values when it is set to a float
                // type.
                if (listener != null) listener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        // sectionCount is getMax() here and onDraw looks labels up by progress, so label i marks
        // value i, whereas the real bar passes its own configured section count and places labels
        // by section index.
        sectionTexts = customSectionTextArray.onCustomize(getMax(), new SparseArray<>());
        invalidate();
    }

    /** Moves the bar to the nearest whole number of [progress]. */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        listener = onProgressChangedListener;
    }

    /**
     * The real bar keeps its bubble in a window of its own that must follow a scrolling parent;
     * this one draws its label inside the view, so there is nothing to move.
     */
    public void correctOffsetWhenContainerOnScrolling() {
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = sectionTexts.get(getProgress(), String.valueOf(getProgress()));
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + (getMax() == 0 ? 0 : width * getProgress() / (float) getMax());
        canvas.drawText(text, x, textPaint.getTextSize(), textPaint);
    }
}
