// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: see README "Stand-ins".
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The entries of a pie and how they are drawn. Sizes are in dp. The value-line lengths are
 * fractions of the pie radius: the first part runs radially from 75% of the radius, the second
 * horizontally outwards, and the outside text sits at its end.
 */
public class PieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift = 18f;
    private MPPointF iconsOffset = new MPPointF(0, 0);
    private ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
    private float valueLinePart1Length = 0.3f;
    private float valueLinePart2Length = 0.4f;

    /** Keeps the caller's list (not a copy), so entries added to it later are drawn too. */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
    }

    public List<PieEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public int getEntryCount() {
        return entries.size();
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors == null ? new ArrayList<Integer>() : new ArrayList<>(colors);
    }

    public List<Integer> getColors() {
        return Collections.unmodifiableList(colors);
    }

    /** Gap between slices, in dp (clamped to 0..20). */
    public void setSliceSpace(float dp) {
        sliceSpace = Math.max(0f, Math.min(20f, dp));
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** Margin kept around the pie, in dp. */
    public void setSelectionShift(float dp) {
        selectionShift = Math.max(0f, dp);
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    /** Stored only: entries carry no icons here. */
    public void setIconsOffset(MPPointF offset) {
        iconsOffset = offset == null ? new MPPointF(0, 0) : offset;
    }

    /** Where the entry labels go. */
    public void setXValuePosition(ValuePosition p) {
        xValuePosition = p == null ? ValuePosition.INSIDE_SLICE : p;
    }

    public ValuePosition getXValuePosition() {
        return xValuePosition;
    }

    /** Where the values go. */
    public void setYValuePosition(ValuePosition p) {
        yValuePosition = p == null ? ValuePosition.INSIDE_SLICE : p;
    }

    public ValuePosition getYValuePosition() {
        return yValuePosition;
    }

    public void setValueLinePart1Length(float fraction) {
        valueLinePart1Length = Math.max(0f, fraction);
    }

    public float getValueLinePart1Length() {
        return valueLinePart1Length;
    }

    public void setValueLinePart2Length(float fraction) {
        valueLinePart2Length = Math.max(0f, fraction);
    }

    public float getValueLinePart2Length() {
        return valueLinePart2Length;
    }
}
