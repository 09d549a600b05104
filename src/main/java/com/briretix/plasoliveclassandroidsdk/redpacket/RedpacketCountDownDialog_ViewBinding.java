/*
 * Connects a RedpacketCountDownDialog to the views in its layout. The constructors look up each
 * view by id, cast it to the declared type and store it in the dialog's fields. They also route
 * taps on tvStart to the dialog's onClick through a debouncing listener. unbind reverses this: it
 * clears every field it set and the click listener, so the dialog no longer holds the views, and
 * it can run only once per binding.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.redpacket.weights.FallingLayout;

public class RedpacketCountDownDialog_ViewBinding implements Unbinder {
  /**
   * Dialog being bound. unbind sets this to null, which is how a second unbind call is detected.
   */
  private RedpacketCountDownDialog target;

  /**
   * Kept apart from target.tvStart so unbind can still remove the click listener after it has
   * cleared the dialog's field.
   */
  private View tvStartView;

  @UiThread
  public RedpacketCountDownDialog_ViewBinding(RedpacketCountDownDialog target) {
    // Looks up views under the window's decor view, so the dialog's layout must already be set or
    // the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedpacketCountDownDialog_ViewBinding(final RedpacketCountDownDialog target, View source) {
    this.target = target;

    // Each lookup is required: a missing id throws with the quoted field description in its
    // message, and a view of another class fails the cast.
    target.rlStart = Utils.findRequiredViewAsType(source, R.id.rlStart, "field 'rlStart'", RelativeLayout.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'tvScore'", TextView.class);
    View view;
    // tvStart is first looked up untyped so the same View can be stored as a TextView and also
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.tvStart, "field 'tvStart' and method 'onClick'");
    target.tvStart = Utils.castView(view, R.id.tvStart, "field 'tvStart'", TextView.class);
    tvStartView = view;
    // The debouncing listener suppresses repeat clicks that arrive in quick succession, so a
    // double tap on tvStart reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rlCountDown = Utils.findRequiredViewAsType(source, R.id.rlCountDown, "field 'rlCountDown'", RelativeLayout.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tvCountDown, "field 'tvCountDown'", TextView.class);
    target.tvTotalScore = Utils.findRequiredViewAsType(source, R.id.tvTotalScore, "field 'tvTotalScore'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.fallingLayout = Utils.findRequiredViewAsType(source, R.id.fallingLayout, "field 'fallingLayout'", FallingLayout.class);
    target.rlCenter = Utils.findRequiredViewAsType(source, R.id.rlCenter, "field 'rlCenter'", RelativeLayout.class);
    target.rlRedpacketComing = Utils.findRequiredViewAsType(source, R.id.rlRedpacketComing, "field 'rlRedpacketComing'", RelativeLayout.class);
    target.rlCountdownTime = Utils.findRequiredViewAsType(source, R.id.rlCountdownTime, "field 'rlCountdownTime'", RelativeLayout.class);
    target.tvCountdownTime = Utils.findRequiredViewAsType(source, R.id.tvCountdownTime, "field 'tvCountdownTime'", TextView.class);
    target.rankingForTeacher = Utils.findRequiredViewAsType(source, R.id.rankingForTeacher, "field 'rankingForTeacher'", RankingForTeacherView.class);
    target.rankingForListener = Utils.findRequiredViewAsType(source, R.id.rankingForListener, "field 'rankingForListener'", RankingForListenerView.class);
    target.tvGetScore = Utils.findRequiredViewAsType(source, R.id.tvGetScore, "field 'tvGetScore'", TextView.class);
    target.llGetScore = Utils.findRequiredViewAsType(source, R.id.llGetScore, "field 'llGetScore'", LinearLayout.class);
    target.tvRaining = Utils.findRequiredViewAsType(source, R.id.tvRaining, "field 'tvRaining'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedpacketCountDownDialog target = this.target;
    // A second call throws here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlStart = null;
    target.tvScore = null;
    target.tvStart = null;
    target.rlCountDown = null;
    target.tvCountDown = null;
    target.tvTotalScore = null;
    target.tvTime = null;
    target.fallingLayout = null;
    target.rlCenter = null;
    target.rlRedpacketComing = null;
    target.rlCountdownTime = null;
    target.tvCountdownTime = null;
    target.rankingForTeacher = null;
    target.rankingForListener = null;
    target.tvGetScore = null;
    target.llGetScore = null;
    target.tvRaining = null;

    // Removing the listener drops the anonymous listener's reference to the dialog, which would
    // otherwise stay reachable through the view.
    tvStartView.setOnClickListener(null);
    tvStartView = null;
  }
}
