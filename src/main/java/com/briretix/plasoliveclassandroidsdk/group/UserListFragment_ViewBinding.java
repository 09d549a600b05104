/*
 * Connects UserListFragment to its layout. Each required view is looked up by id, cast and stored
 * in the fragment's fields. Click, editor-action and focus events are forwarded to the fragment's
 * handler methods. spInterval gets all three listeners, and both spInterval and tvInterval send
 * clicks to onIntervalClick. Clicks go through ButterKnife's DebouncingOnClickListener, which
 * ignores rapid repeat clicks. unbind reverses all of this, and it can run only once.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class UserListFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private UserListFragment target;

    /**
     * The views that carry listeners are kept here so unbind can remove those listeners.
     */
    private View viewIvType;

    private View viewTvInterval;

    private View viewSpInterval;

    @UiThread
    public UserListFragment_ViewBinding(final UserListFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field in that error.
        view = Utils.findRequiredView(source, R.id.tvListenerCount, "field 'tvListenerCount'");
        target.tvListenerCount = Utils.castView(view, R.id.tvListenerCount, "field 'tvListenerCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.shiftLayout, "field 'shiftLayout'");
        target.shiftLayout = view;
        view = Utils.findRequiredView(source, R.id.ivType, "field 'ivType' and method 'onTypeClick'");
        target.ivType = Utils.castView(view, R.id.ivType, "field 'ivType'", ImageView.class);
        viewIvType = view;
        // Debouncing drops repeat taps that arrive before the previous click is handled, so
        // onTypeClick will not toggle twice from one burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTypeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvGroupName, "field 'tvGroupName'");
        target.tvGroupName = Utils.castView(view, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.spShiftSwitch, "field 'spShiftSwitch'");
        target.spShiftSwitch = Utils.castView(view, R.id.spShiftSwitch, "field 'spShiftSwitch'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.spInterval, "field 'spInterval', method 'onIntervalClick', method 'onEditorAction', and method 'onIntervalFocusChanged'");
        target.spInterval = Utils.castView(view, R.id.spInterval, "field 'spInterval'", AutoCompleteTextView.class);
        viewSpInterval = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIntervalClick();
            }
        });
        ((TextView)view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return target.onEditorAction(actionId, event);
            }
        });
        // Focus changes drive the interval commit in the fragment, so this listener is what saves
        // typed values.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onIntervalFocusChanged(hasFocus);
            }
        });
        // tvInterval has no field in the fragment. It is bound only so that clicking it opens the
        // dropdown as well.
        view = Utils.findRequiredView(source, R.id.tvInterval, "method 'onIntervalClick'");
        viewTvInterval = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIntervalClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserListFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's view fields are cleared so they no longer hold the old views.
        target.tvListenerCount = null;
        target.shiftLayout = null;
        target.ivType = null;
        target.tvGroupName = null;
        target.spShiftSwitch = null;
        target.spInterval = null;

        // The listeners are removed so the views stop holding references to the fragment. The
        // saved view references are then dropped.
        viewIvType.setOnClickListener(null);
        viewIvType = null;
        viewSpInterval.setOnClickListener(null);
        ((TextView) viewSpInterval).setOnEditorActionListener(null);
        viewSpInterval.setOnFocusChangeListener(null);
        viewSpInterval = null;
        viewTvInterval.setOnClickListener(null);
        viewTvInterval = null;
    }
}
