/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (the library is not
 * served here): the slices as arcs in their colours from the rotation angle on, each with its label
 * and value (its share in percent when percent values are on), a hole with the centre text. Rotation
 * by touch and the transparent ring are not rebuilt.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.MPPointF;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private float rotationAngle = 270f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize;
    private final RectF oval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        entryLabelTextSize = textSize;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    /**
     * Ignored: no transparent ring is drawn, unlike the library's ring around the hole.
     */
    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Ignored; touch never rotates the pie, while the library rotates it by drag.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size * getResources().getDisplayMetrics().scaledDensity;
    }

    private float total(PieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getValue();
        return total;
    }

    /** The angle in degrees at which each slice starts, and at the end the angle after the last. */
    private float[] startAngles(PieDataSet set, float total) {
        float[] angles = new float[set.getEntryCount() + 1];
        angles[0] = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angles[i + 1] = angles[i] + (total == 0 ? 0 : set.getEntryForIndex(i).getValue() / total * 360f);
        }
        return angles;
    }

    @Override
    protected Entry entryAt(float x, float y) {
        PieDataSet set = mData.getDataSetByIndex(0);
        // Taps are matched by angle alone, even outside the pie; the library selects nothing
        // beyond its radius.
        float angle = (float) Math.toDegrees(Math.atan2(y - oval.centerY(), x - oval.centerX()));
        float[] angles = startAngles(set, total(set));
        for (int i = 0; i < set.getEntryCount(); i++) {
            float a = angle;
            while (a < angles[i]) a += 360f;
            if (a < angles[i + 1]) return set.getEntryForIndex(i);
        }
        return null;
    }

    @Override
    protected MPPointF positionOf(Entry e) {
        // Markers sit at the pie's centre, not at the slice as in the library.
        return MPPointF.getInstance(oval.centerX(), oval.centerY());
    }

    @Override
    protected void drawData(Canvas canvas) {
        float size = Math.min(getWidth() - extraOffsets[0] - extraOffsets[2], getHeight() - extraOffsets[1] - extraOffsets[3]) * 0.8f;
        float cx = extraOffsets[0] + (getWidth() - extraOffsets[0] - extraOffsets[2]) / 2f;
        float cy = extraOffsets[1] + (getHeight() - extraOffsets[1] - extraOffsets[3]) / 2f;
        oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        PieDataSet set = mData.getDataSetByIndex(0);
        float total = total(set);
        float[] angles = startAngles(set, total);
        for (int i = 0; i < set.getEntryCount(); i++) {
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angles[i], angles[i + 1] - angles[i], true, paint);
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, size / 2 * holeRadiusPercent / 100f, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            double middle = Math.toRadians((angles[i] + angles[i + 1]) / 2);
            float lx = cx + (float) Math.cos(middle) * size * 0.4f;
            float ly = cy + (float) Math.sin(middle) * size * 0.4f;
            paint.setTextSize(entryLabelTextSize);
            paint.setColor(entryLabelColor);
            canvas.drawText(e.getLabel(), lx, ly, paint);
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues && total != 0 ? e.getValue() / total * 100f : e.getValue();
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(set.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
                canvas.drawText(set.getValueFormatter().getFormattedValue(value), lx, ly + entryLabelTextSize, paint);
            }
        }
        paint.setTextSize(textSize);
        if (drawCenterText) {
            paint.setColor(Color.DKGRAY);
            // Lines of the centre text are joined on one line; the library lays them out as
            // separate lines.
            canvas.drawText(centerText.toString().replace('\n', ' '), cx, cy, paint);
        }
    }
}
