// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: see README "Stand-ins".
package com.github.mikephil.charting.components;

/** A row of colour squares and entry labels under the pie, drawn only when enabled and its form isn't NONE. */
public class Legend {
    public enum LegendForm { NONE, SQUARE }

    private LegendForm form = LegendForm.SQUARE;
    private boolean enabled = true;

    public void setForm(LegendForm form) {
        this.form = form == null ? LegendForm.NONE : form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
