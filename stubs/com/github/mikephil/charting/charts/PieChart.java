// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: see README "Stand-ins".
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A pie chart view: one arc per entry with a positive value, starting at the top and going
 * clockwise, sweep proportional to value / sum, in the data set's colours (cycled by entry index).
 * Values (percent when usePercentValues) and entry labels are drawn inside the slice or outside
 * it at the end of a value line. Text sizes are in dp.
 */
public class PieChart extends View {
    private static final int DEFAULT_COLOR = Color.rgb(140, 234, 255);
    private static final float ENTRY_LABEL_SIZE_DP = 13f;
    private static final float DESCRIPTION_SIZE_DP = 8f;
    private static final float LEGEND_TEXT_SIZE_DP = 10f;
    private static final float LEGEND_FORM_SIZE_DP = 8f;
    private static final float HOLE_RADIUS = 0.5f;
    private static final float LINE_START = 0.75f;

    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHoleEnabled = true;
    private int entryLabelColor = Color.WHITE;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft(), top = getPaddingTop();
        float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
        String desc = description.getText();
        // The description starts empty in this stub, so nothing is drawn unless text is set,
        // unlike MPAndroidChart, whose description defaults to "Description Label".
        if (!desc.isEmpty()) {
            setText(otherPaint, DESCRIPTION_SIZE_DP, Color.BLACK, Paint.Align.RIGHT);
            canvas.drawText(desc, right - dp(5), bottom - dp(5), otherPaint);
        }
        PieDataSet set = data == null ? null : data.getDataSet();
        // With no data this stub draws nothing but the description, unlike MPAndroidChart, which
        // shows its no-data text instead.
        if (set == null) return;
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        int visible = 0;
        for (PieEntry e : entries) {
            if (e.getValue() > 0f) {
                total += e.getValue();
                visible++;
            }
        }
        if (total <= 0f) return;
        List<Integer> colors = new ArrayList<>(set.getColors());
        if (colors.isEmpty()) colors.add(DEFAULT_COLOR);
        if (legend.isEnabled() && legend.getForm() != Legend.LegendForm.NONE) {
            bottom = drawLegend(canvas, entries, colors, left, bottom);
        }

        setText(valuePaint, data.getValueTextSize(), data.getValueTextColor(), Paint.Align.CENTER);
        setText(labelPaint, ENTRY_LABEL_SIZE_DP, entryLabelColor, Paint.Align.CENTER);
        boolean labelsOut = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        boolean valuesOut = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        PercentFormatter formatter = data.getValueFormatter();

        // Texts and mid-angles (degrees, 0 = 3 o'clock, clockwise) of the visible slices.
        int n = entries.size();
        String[] values = new String[n], labels = new String[n];
        float[] sweeps = new float[n], mids = new float[n];
        float angle = 270f;
        for (int i = 0; i < n; i++) {
            float v = entries.get(i).getValue();
            if (v <= 0f) continue;
            float shown = usePercentValues ? v / total * 100f : v;
            values[i] = formatter != null ? formatter.getFormattedValue(shown)
                    : String.format(Locale.US, "%.1f", shown);
            labels[i] = entries.get(i).getLabel();
            sweeps[i] = v / total * 360f;
            mids[i] = angle + sweeps[i] / 2f;
            angle += sweeps[i];
        }

        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        float halfW = (right - left) / 2f, halfH = (bottom - top) / 2f;
        // The selection shift only shrinks the radius here, and this view handles no touches,
        // unlike MPAndroidChart, where a tapped slice is pushed out by that shift and the pie can
        // be rotated by dragging.
        float r = Math.min(halfW, halfH) - dp(set.getSelectionShift());
        float p1 = set.getValueLinePart1Length(), p2 = set.getValueLinePart2Length();
        if (labelsOut || valuesOut) {
            // Largest radius for which every outside text fits in the view.
            for (int i = 0; i < n; i++) {
                if (values[i] == null) continue;
                List<String> out = new ArrayList<>();
                List<Paint> paints = new ArrayList<>();
                collect(out, paints, values[i], labels[i], valuesOut, labelsOut);
                if (out.isEmpty()) continue;
                float w = 0f, h = 0f;
                for (int k = 0; k < out.size(); k++) {
                    w = Math.max(w, paints.get(k).measureText(out.get(k)));
                    h += lineHeight(paints.get(k));
                }
                double a = Math.toRadians(mids[i]);
                float cos = (float) Math.abs(Math.cos(a)), sin = (float) Math.abs(Math.sin(a));
                r = Math.min(r, (halfW - w - dp(4)) / ((LINE_START + p1) * cos + p2));
                if (sin > 0.01f) r = Math.min(r, (halfH - h / 2f) / ((LINE_START + p1) * sin));
            }
        }
        r = Math.max(r, Math.min(halfW, halfH) * 0.2f);
        if (r <= 0f) return;

        oval.set(cx - r, cy - r, cx + r, cy + r);
        float gap = visible > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / r) : 0f;
        for (int i = 0; i < n; i++) {
            if (values[i] == null || sweeps[i] - gap <= 0f) continue;
            slicePaint.setColor(colors.get(i % colors.size()));
            canvas.drawArc(oval, mids[i] - sweeps[i] / 2f + gap / 2f, sweeps[i] - gap, true, slicePaint);
        }
        if (drawHoleEnabled) {
            slicePaint.setColor(Color.WHITE);
            // Only the white hole is drawn, unlike MPAndroidChart, which by default also draws a
            // translucent circle slightly larger than the hole.
            canvas.drawCircle(cx, cy, r * HOLE_RADIUS, slicePaint);
        }

        float inside = drawHoleEnabled ? r * (1f + HOLE_RADIUS) / 2f : r * 0.6f;
        otherPaint.setStyle(Paint.Style.STROKE);
        otherPaint.setStrokeWidth(dp(1));
        otherPaint.setColor(data.getValueTextColor());
        for (int i = 0; i < n; i++) {
            if (values[i] == null) continue;
            float cos = (float) Math.cos(Math.toRadians(mids[i])), sin = (float) Math.sin(Math.toRadians(mids[i]));
            List<String> in = new ArrayList<>();
            List<Paint> inPaints = new ArrayList<>();
            collect(in, inPaints, values[i], labels[i], !valuesOut, !labelsOut);
            drawStack(canvas, in, inPaints, cx + inside * cos, cy + inside * sin, Paint.Align.CENTER);

            List<String> out = new ArrayList<>();
            List<Paint> outPaints = new ArrayList<>();
            collect(out, outPaints, values[i], labels[i], valuesOut, labelsOut);
            if (out.isEmpty()) continue;
            float sx = cx + r * LINE_START * cos, sy = cy + r * LINE_START * sin;
            float bx = cx + r * (LINE_START + p1) * cos, by = cy + r * (LINE_START + p1) * sin;
            boolean rightSide = cos >= 0f;
            float ex = bx + (rightSide ? p2 * r : -p2 * r);
            canvas.drawLine(sx, sy, bx, by, otherPaint);
            canvas.drawLine(bx, by, ex, by, otherPaint);
            Paint.Align align = rightSide ? Paint.Align.LEFT : Paint.Align.RIGHT;
            drawStack(canvas, out, outPaints, ex + (rightSide ? dp(2) : -dp(2)), by, align);
        }
        otherPaint.setStyle(Paint.Style.FILL);
    }

    /** Adds the value and/or label (value first), skipping empty labels. */
    private void collect(List<String> texts, List<Paint> paints, String value, String label,
                         boolean withValue, boolean withLabel) {
        if (withValue) {
            texts.add(value);
            paints.add(valuePaint);
        }
        if (withLabel && !label.isEmpty()) {
            texts.add(label);
            paints.add(labelPaint);
        }
    }

    /** Draws the lines one under another, the block vertically centred on y. */
    private void drawStack(Canvas canvas, List<String> texts, List<Paint> paints, float x, float y,
                           Paint.Align align) {
        float h = 0f;
        for (Paint p : paints) h += lineHeight(p);
        float top = y - h / 2f;
        for (int k = 0; k < texts.size(); k++) {
            Paint p = paints.get(k);
            p.setTextAlign(align);
            canvas.drawText(texts.get(k), x, top - p.ascent(), p);
            top += lineHeight(p);
        }
    }

    /** Draws a row of colour squares and labels at the bottom; returns the bottom left for the pie. */
    private float drawLegend(Canvas canvas, List<PieEntry> entries, List<Integer> colors,
                             float left, float bottom) {
        setText(otherPaint, LEGEND_TEXT_SIZE_DP, Color.BLACK, Paint.Align.LEFT);
        float form = dp(LEGEND_FORM_SIZE_DP);
        float rowH = Math.max(form, lineHeight(otherPaint)) + dp(4);
        float cy = bottom - rowH / 2f;
        float x = left + dp(5);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            // Entries with a value of zero or less get no legend item here, unlike MPAndroidChart,
            // whose legend lists every entry of the pie data set.
            if (e.getValue() <= 0f) continue;
            slicePaint.setColor(colors.get(i % colors.size()));
            canvas.drawRect(x, cy - form / 2f, x + form, cy + form / 2f, slicePaint);
            x += form + dp(3);
            canvas.drawText(e.getLabel(), x, cy - (otherPaint.ascent() + otherPaint.descent()) / 2f, otherPaint);
            x += otherPaint.measureText(e.getLabel()) + dp(8);
        }
        return bottom - rowH;
    }

    private void setText(Paint p, float sizeDp, int color, Paint.Align align) {
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(dp(sizeDp));
        p.setColor(color);
        p.setTextAlign(align);
    }

    private static float lineHeight(Paint p) {
        return p.descent() - p.ascent();
    }
}
