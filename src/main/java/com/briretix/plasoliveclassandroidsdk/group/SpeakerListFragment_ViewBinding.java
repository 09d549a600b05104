/*
 * ButterKnife binder for SpeakerListFragment. It assigns the count text, invite text and list
 * views from the source view, and routes clicks on the invite view through a debouncing listener
 * to the fragment's onClick. The invite view is also kept in its own field, so unbind can detach
 * that listener after nulling the fragment's fields.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class SpeakerListFragment_ViewBinding implements Unbinder {
  private SpeakerListFragment target;

  private View tvInviteView;

  @UiThread
  public SpeakerListFragment_ViewBinding(final SpeakerListFragment target, View source) {
    this.target = target;

    View view;
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    // The invite view is both a field and a click source, so it is found once and then cast, not
    // looked up twice.
    view = Utils.findRequiredView(source, R.id.tvInvite, "field 'tvInvite' and method 'onClick'");
    target.tvInvite = Utils.castView(view, R.id.tvInvite, "field 'tvInvite'", TextView.class);
    tvInviteView = view;
    // DebouncingOnClickListener filters rapid repeat taps, so they are not all passed on to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvSpeakerList = Utils.findRequiredViewAsType(source, R.id.rvSpeakerList, "field 'rvSpeakerList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeakerListFragment target = this.target;
    // Unbinding twice fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCount = null;
    target.tvInvite = null;
    target.rvSpeakerList = null;

    // Removes the click listener, so the view no longer calls into the fragment.
    tvInviteView.setOnClickListener(null);
    tvInviteView = null;
  }
}
