/*
 * Builds the parameter map for a background-paper tool command: a map named "bkpaper" whose "info"
 * entry is a seven-element list that mixes fixed numbers with the caller's background info, border
 * and color.
 */
package cn.briretix.server.req.dealtool;

import android.text.TextUtils;

import cn.briretix.server.req.DealToolRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BkPaperRequest extends DealToolRequest {
    private String bgInfo;
    private String bgBorder;
    private String bgColor;

    public BkPaperRequest(String bgInfo, String bgColor) {
        this(bgInfo, "", bgColor);
    }

    public BkPaperRequest(String bgInfo, String bgBorder, String bgColor) {
        this.bgInfo = bgInfo;
        this.bgBorder = bgBorder;
        this.bgColor = bgColor;
    }

    @Override
    public Object getParameter() {
        // A null or empty border becomes an empty string, so the border slot never carries null;
        // the two-argument constructor also passes an empty border.
        if (TextUtils.isEmpty(bgBorder)) {
            bgBorder = "";
        }
        // Element order is positional: fixed 0, 22 and 1, then info, a fixed 1, border, then
        // color.
        List<Object> info = new ArrayList<>(7);
        info.add(0);
        info.add(22);
        info.add(1);
        info.add(bgInfo);
        info.add(1);
        info.add(bgBorder);
        info.add(bgColor);
        Map<String, Object> params = new HashMap<>();
        params.put("name", "bkpaper");
        params.put("info", info);
        return params;
    }
}
