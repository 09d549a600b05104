/*
 * Shows a small mirror of a map view that can be collapsed and expanded, and acts as the mirror's
 * listener to zoom and pan the real map. Scale and offset changes from the mirror are stored and
 * applied to the map as scale and negative translation. In MODE_SCALE the stored scale and offset
 * are applied with the pivot at the top-left corner; MODE_NORMAL resets the map to scale 1 and no
 * translation. Hiding the panel expands the mirror again and returns to MODE_NORMAL.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briretix.plasoliveclassandroidsdk.R;

public class UpimeMap extends LinearLayout implements View.OnClickListener, MirrorMapView.Listener {
    public UpimeMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigButton, defStyleAttr, 0);
        setAttrs(ta);

        init(context);
    }

    public UpimeMap(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigButton, 0, 0);
        setAttrs(ta);

        init(context);
    }

    public UpimeMap(Context context) {
        super(context);
        init(context);
    }

    private void setAttrs(TypedArray ta) {
    }

    Context context;
    View view;
    MirrorMapView mirrorView;
    ImageView min, max;

    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.view_upime_map, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mirrorView = (MirrorMapView) view.findViewById(R.id.mv_small);
        min = (ImageView) view.findViewById(R.id.iv_min);
        max = (ImageView) view.findViewById(R.id.iv_max);

        min.setOnClickListener(this);
        max.setOnClickListener(this);
    }

    View mapView;

    /**
     * Connects the mirror to the map and registers this panel for its scale and offset callbacks;
     * setScale, setOffset and setMode use mapView.
     */
    public void setMapView(View mapView) {
        this.mapView = mapView;

        mirrorView.setV(mapView);
        mirrorView.setShowk(true);
        mirrorView.setListener(this);
    }

    @Override
    public void onClick(View v) {
        // iv_min hides the mirror and shows only the expand icon; iv_max restores the mirror and
        // the collapse icon.
        int id = v.getId();
        if (id == R.id.iv_min) {
            mirrorView.setVisibility(GONE);
            min.setVisibility(GONE);
            max.setVisibility(VISIBLE);
        } else if (id == R.id.iv_max) {
            mirrorView.setVisibility(VISIBLE);
            min.setVisibility(VISIBLE);
            max.setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any hidden state resets the panel to expanded and puts the map back to normal scale, so
        // the next show starts from a clean map.
        if (visibility != View.VISIBLE) {
            mirrorView.setVisibility(VISIBLE);
            min.setVisibility(VISIBLE);
            max.setVisibility(GONE);
            setMode(1);
        }
    }

    public void switchMode() {
        // Toggles between the two modes; any value other than MODE_NORMAL switches to MODE_NORMAL.
        setMode(mode == MODE_NORMAL ? MODE_SCALE : MODE_NORMAL);
    }

    public int getMode() {
        return mode;
    }

    /**
     * The default mode is 1, which is MODE_NORMAL.
     */
    public static final int MODE_SCALE = 0, MODE_NORMAL = 1;
    int mode = 1;

    public void setMode(int mode) {
        this.mode = mode;
        if (mapView == null) {
            return;
        }
        // With the pivot at 0,0 a map point at local x is drawn at scale * x - offset; scale 2 and
        // offset 100 put point 150 at 200.
        if (mode == 0) {
            mapView.setPivotX(0);
            mapView.setPivotY(0);
            mapView.setScaleX(scale);
            mapView.setScaleY(scale);
            mapView.setTranslationX(-x);
            mapView.setTranslationY(-y);
        } else {
            mapView.setScaleX(1);
            mapView.setScaleY(1);
            mapView.setTranslationX(0);
            mapView.setTranslationY(0);
        }
    }

    /**
     * Scale defaults to 2 and the offset to 0,0 until the mirror reports values.
     */
    float scale = 2;
    float x = 0;
    float y = 0;

    @Override
    public void setScale(float scale) {
        this.scale = scale;

        mapView.setScaleX(scale);
        mapView.setScaleY(scale);
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setOffset(float x, float y) {
        // The map moves opposite to the offset, so offset 100 shifts the drawn map 100 pixels left
        // or up.
        this.x = x;
        this.y = y;

        mapView.setTranslationX(-x);
        mapView.setTranslationY(-y);
    }
}
