/*
 * Connects thirteen skin option views in the settings layout to SettingPopupWindow.onSkinClick,
 * and can later detach them. The constructor looks up each view by id inside the given root and
 * fails if it is absent. It then attaches a debouncing click listener that forwards the tapped
 * view to the target, where the view's tag selects the skin. The view references are kept only so
 * that unbind can remove those listeners. unbind may run once; afterwards the target and every
 * view reference are null.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class SettingPopupWindow_ViewBinding implements Unbinder {
    /**
     * The panel that receives the forwarded clicks; it becomes null once unbind has run, which is
     * also how a second unbind is detected.
     */
    private SettingPopupWindow target;

    /**
     * The views from ll_white_blank through ll_black_blackboard, held only so unbind can detach
     * their listeners.
     */
    private View whiteBlankView;
    private View whiteLineHView;
    private View whiteLineFView;
    private View whiteLinePointView;
    private View whiteEnglishView;
    private View whiteBlackView;
    private View whiteBlackboardView;
    private View blackEmptyView;
    private View blackLineHView;
    private View blackLineFView;
    private View blackPointView;
    private View blackEnglishView;
    private View blackBlackboardView;

    /**
     * Meant for the main thread; source is the popup's inflated root, which must contain every id
     * below.
     */
    @UiThread
    public SettingPopupWindow_ViewBinding(SettingPopupWindow target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing from source and names onSkinClick in its
        // message, so a layout lacking one of these rows fails at construction.
        whiteBlankView = Utils.findRequiredView(source, R.id.ll_white_blank, "method 'onSkinClick'");
        // ButterKnife's debouncing listener ignores further clicks, on this view or on any other
        // debouncing listener, until the main thread handles its reset post, so a quick double tap
        // applies the skin once.
        whiteBlankView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the tapped view itself, so onSkinClick reads the tag 101 that init set on
                // ll_white_blank.
                target.onSkinClick(v);
            }
        });
        whiteLineHView = Utils.findRequiredView(source, R.id.ll_white_line_h, "method 'onSkinClick'");
        whiteLineHView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkinClick(v);
            }
        });
        whiteLineFView = Utils.findRequiredView(source, R.id.ll_white_line_f, "method 'onSkinClick'");
        whiteLineFView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkinClick(v);
            }
        });
        whiteLinePointView = Utils.findRequiredView(source, R.id.ll_white_line_point, "method 'onSkinClick'");
        whiteLinePointView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkinClick(v);
            }
        });
        whiteEnglishView = Utils.findRequiredView(source, R.id.ll_white_english, "method 'onSkinClick'");
        whiteEnglishView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkinClick(v);
            }
        });
        whiteBlackView = Utils.findRequiredView(source, R.id.ll_white_black, "method 'onSkinClick'");
        whiteBlackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkinClick(v);
            }
        });
        whiteBlackboardView = Utils.findRequiredView(source, R.id.ll_white_blackboard, "method 'onSkinClick'");
        whiteBlackboardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkinClick(v);
            }
        });
        // The dark-board rows start here: ll_black_empty carries tag 201 and the rest follow up to
        // 206 on ll_black_blackboard.
        blackEmptyView = Utils.findRequiredView(source, R.id.ll_black_empty, "method 'onSkinClick'");
        blackEmptyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkinClick(v);
            }
        });
        blackLineHView = Utils.findRequiredView(source, R.id.ll_black_line_h, "method 'onSkinClick'");
        blackLineHView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkinClick(v);
            }
        });
        blackLineFView = Utils.findRequiredView(source, R.id.ll_black_line_f, "method 'onSkinClick'");
        blackLineFView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkinClick(v);
            }
        });
        blackPointView = Utils.findRequiredView(source, R.id.ll_black_point, "method 'onSkinClick'");
        blackPointView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkinClick(v);
            }
        });
        blackEnglishView = Utils.findRequiredView(source, R.id.ll_black_english, "method 'onSkinClick'");
        blackEnglishView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkinClick(v);
            }
        });
        blackBlackboardView = Utils.findRequiredView(source, R.id.ll_black_blackboard, "method 'onSkinClick'");
        blackBlackboardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkinClick(v);
            }
        });

    }

    /**
     * Subclasses that override this must call it.
     */
    @Override
    @CallSuper
    public void unbind() {
        SettingPopupWindow target = this.target;
        // A second call throws rather than silently repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so the binding counts as released even if a later line
        // fails.
        this.target = null;


        // Each view loses its forwarding listener and then its reference, so the popup's views no
        // longer route clicks into the target.
        whiteBlankView.setOnClickListener(null);
        whiteBlankView = null;
        whiteLineHView.setOnClickListener(null);
        whiteLineHView = null;
        whiteLineFView.setOnClickListener(null);
        whiteLineFView = null;
        whiteLinePointView.setOnClickListener(null);
        whiteLinePointView = null;
        whiteEnglishView.setOnClickListener(null);
        whiteEnglishView = null;
        whiteBlackView.setOnClickListener(null);
        whiteBlackView = null;
        whiteBlackboardView.setOnClickListener(null);
        whiteBlackboardView = null;
        blackEmptyView.setOnClickListener(null);
        blackEmptyView = null;
        blackLineHView.setOnClickListener(null);
        blackLineHView = null;
        blackLineFView.setOnClickListener(null);
        blackLineFView = null;
        blackPointView.setOnClickListener(null);
        blackPointView = null;
        blackEnglishView.setOnClickListener(null);
        blackEnglishView = null;
        blackBlackboardView.setOnClickListener(null);
        blackBlackboardView = null;

    }
}
