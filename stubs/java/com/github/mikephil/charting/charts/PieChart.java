// Stand-in for the MPAndroidChart chart library, which no registry here serves: only what MockMore calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Draws each entry as a slice sized by its share of the total, in the data set's colours,
 * starting at the rotation angle, with a hole of the hole radius (in percent) and the centre text
 * in it.
 */
public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;
    private int centerTextColor = 0xFF000000;
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Ignored: this stub draws no slice value labels, while MPAndroidChart shows each slice's
     * value as a percent of the total when this is on.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    /**
     * Ignored: the hole is painted white here, whereas MPAndroidChart can draw it transparent.
     */
    public void setHoleColorTransparent(boolean enabled) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /**
     * Does nothing here, so the slices are drawn at once. MPAndroidChart animates them in over the
     * duration along the easing curve.
     */
    public void animateY(int duration, Easing.EasingOption easing) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (data != null) {
            PieDataSet set = data.getDataSet();
            List<Entry> entries = set.getYVals();
            float total = 0;
            for (Entry e : entries) {
                total += e.getVal();
            }
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            float start = rotationAngle;
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; total > 0 && i < entries.size(); i++) {
                float sweep = entries.get(i).getVal() / total * 360f;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, start, sweep, true, paint);
                start += sweep;
            }
            if (drawHole) {
                // The hole shows whatever lies behind the chart.
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
            }
        }
        if (drawCenterText) {
            paint.setColor(centerTextColor);
            paint.setTextSize(centerTextSize * getResources().getDisplayMetrics().scaledDensity);
            paint.setTypeface(centerTextTypeface);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText.toString(), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
