// Stand-in for the MPAndroidChart chart library, which no registry here serves: only what MockMore calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Draws the entries as a line, each at its x index across the width and its value up the height
 * (0 to the left axis' maximum), with a dot and the value label at each point and the x labels
 * under it.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDescriptionColor(int color) {
    }

    public void setGridBackgroundColor(int color) {
    }

    public void animateXY(int durationX, int durationY) {
    }

    /** The top of the value scale: the left axis' maximum, else the largest value. */
    float maxValue(List<Entry> entries) {
        float max = axisLeft.getAxisMaxValue();
        if (Float.isNaN(max)) {
            max = 0;
            for (Entry e : entries) {
                max = Math.max(max, e.getVal());
            }
        }
        return max > 0 ? max : 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        LineDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        List<String> xVals = data.getXVals();
        float density = getResources().getDisplayMetrics().density;
        float pad = 24 * density;
        float width = getWidth() - 2 * pad;
        float height = getHeight() - 2 * pad;
        float max = maxValue(entries);
        float step = xVals.size() > 1 ? width / (xVals.size() - 1) : 0;
        float lastX = 0, lastY = 0;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = pad + e.getXIndex() * step;
            float y = pad + height - e.getVal() / max * height;
            paint.setColor(set.getColor(i));
            paint.setStrokeWidth(2 * density);
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            canvas.drawCircle(x, y, 3 * density, paint);
            drawValue(canvas, e, x, y - 6 * density);
            lastX = x;
            lastY = y;
        }
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * density);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < xVals.size(); i++) {
                canvas.drawText(xVals.get(i), pad + i * step, getHeight() - 4 * density, paint);
            }
        }
    }

    /** Writes the value label of an entry at x, y, as the data set's formatter gives it. */
    protected void drawValue(Canvas canvas, Entry entry, float x, float y) {
        if (!data.isDrawValuesEnabled() || data.getValueTextSize() <= 0) {
            return;
        }
        ValueFormatter formatter = data.getDataSet().getValueFormatter();
        String text = formatter == null ? String.valueOf(entry.getVal()) : formatter.getFormattedValue(entry.getVal());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
        paint.setTypeface(data.getValueTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, paint);
    }
}
