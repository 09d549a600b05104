// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: see README "Stand-ins".
package com.github.mikephil.charting.components;

/** Text drawn at the chart's bottom-right corner; nothing is drawn while it is empty. */
public class Description {
    private String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }
}
