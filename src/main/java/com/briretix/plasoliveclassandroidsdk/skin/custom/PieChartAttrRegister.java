/*
 * Registers the "color" skin attribute. Its applier sets a PieChart's entry label color and, when
 * data is set, the value text color, then redraws. init must run before layouts are inflated, or
 * SkinInflaterFactory will not collect "color".
 */
package com.briretix.plasoliveclassandroidsdk.skin.custom;

import com.github.mikephil.charting.charts.PieChart;

import com.briretix.plasoliveclassandroidsdk.skin.SkinManager;

/**
 * 饼图的可换肤属性 "color": 扇区标签和数值文字的颜色 (ScoreStatisticsFragment 用 text_color_title).
 */
public class PieChartAttrRegister {

    public static void init() {
        SkinManager.registerAttr("color", (view, resId) -> {
            if (view instanceof PieChart) {
                PieChart pieChart = (PieChart) view;
                int color = SkinManager.get().getColor(resId);
                pieChart.setEntryLabelColor(color);
                if (pieChart.getData() != null) {
                    pieChart.getData().setValueTextColor(color);
                }
                pieChart.invalidate();
            }
        });
    }
}
