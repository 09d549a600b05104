// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: see README "Stand-ins".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.util.Locale;

/**
 * Writes a value with one decimal, followed by " %" when the chart shows percentages
 * (or when there is no chart), e.g. "25.0 %".
 */
public class PercentFormatter {
    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    public String getFormattedValue(float value) {
        String number = String.format(Locale.US, "%.1f", value);
        return chart == null || chart.isUsePercentValuesEnabled() ? number + " %" : number;
    }
}
