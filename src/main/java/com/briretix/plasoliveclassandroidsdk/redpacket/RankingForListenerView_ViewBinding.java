/*
 * Links a RankingForListenerView's fields to the views inflated inside it. It also wires the close
 * icon's click to the view's onClick through a DebouncingOnClickListener. unbind clears every
 * field and removes that listener, and it throws IllegalStateException if called again.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.CircleImage;

public class RankingForListenerView_ViewBinding implements Unbinder {
  private RankingForListenerView target;

  /**
   * Held so unbind can detach the close listener after the ivClose field has been cleared.
   */
  private View viewClose;

  @UiThread
  public RankingForListenerView_ViewBinding(RankingForListenerView target) {
    // The view is its own lookup root because its constructor inflates the layout into itself.
    this(target, target);
  }

  @UiThread
  public RankingForListenerView_ViewBinding(final RankingForListenerView target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming both the field and the onClick method if the layout has no
    // close icon.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    viewClose = view;
    // The debouncing listener ignores clicks that arrive before an earlier debounced click has
    // been released on the next frame, then forwards to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.tvRanking = Utils.findRequiredViewAsType(source, R.id.tvRanking, "field 'tvRanking'", TextView.class);
    target.tvTopThree = Utils.findRequiredViewAsType(source, R.id.tvTopThree, "field 'tvTopThree'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", CircleImage.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'tvScore'", TextView.class);
    target.lvRanking = Utils.findRequiredViewAsType(source, R.id.lvRanking, "field 'lvRanking'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingForListenerView target = this.target;
    // Clearing target before the fields makes a second unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvDetail = null;
    target.tvRanking = null;
    target.tvTopThree = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvScore = null;
    target.lvRanking = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
