/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.Chart (the library is not
 * served here), the base of every chart. It keeps the data, description, legend, marker and listener
 * it is given and draws them plainly; the library's renderers, animations and gestures are not
 * rebuilt: an animation redraws at once, and a tap selects the entry nearest in x (bar, line,
 * scatter) or the slice in the tap's direction (pie).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float textSize;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.GRAY;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private Entry selected;
    /** Extra space around the drawing, in pixels: left, top, right, bottom. */
    protected final float[] extraOffsets = new float[4];

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 10 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
    }

    public void setData(T data) {
        mData = data;
        selected = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /**
     * Ignored here; the library uses it to slow a fling.
     */
    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /**
     * Duration and easing are ignored and the chart redraws at once; the library animates over the
     * given time.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    /** Clears the selection: the app passes only null. */
    public void highlightValues(Highlight[] highlights) {
        // The highlights passed are ignored and the selection is always cleared; the library
        // highlights them, clearing only for null.
        selected = null;
        invalidate();
    }

    /** The entry a tap at the point selects, or null when there is none. */
    protected abstract Entry entryAt(float x, float y);

    /** Where the entry is drawn, in pixels. */
    protected abstract MPPointF positionOf(Entry e);

    /** Draws the data sets; called only when there are entries. */
    protected abstract void drawData(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selected = highlightPerTap ? entryAt(event.getX(), event.getY()) : null;
            if (selected == null) {
                if (listener != null) listener.onNothingSelected();
            } else {
                // An empty Highlight is passed, unlike the library's, which carries the entry's x,
                // y and data set index.
                Highlight h = new Highlight();
                if (marker != null) marker.refreshContent(selected, h);
                if (listener != null) listener.onValueSelected(selected, h);
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas);
        if (legend.isEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            float x = extraOffsets[0];
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                String label = mData.getDataSetByIndex(i).getLabel();
                paint.setColor(mData.getDataSetByIndex(i).getColor(0));
                // The legend draws labels only, in their set's first colour, without the library's
                // coloured form shapes.
                canvas.drawText(label, x, textSize + legend.getYOffset(), paint);
                x += paint.measureText(label) + textSize;
            }
        }
        if (description.isEnabled() && !description.getText().isEmpty()) {
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth(), getHeight() - textSize / 2, paint);
        }
        if (marker != null && selected != null) {
            MPPointF p = positionOf(selected);
            marker.draw(canvas, p.x, p.y);
        }
    }
}
