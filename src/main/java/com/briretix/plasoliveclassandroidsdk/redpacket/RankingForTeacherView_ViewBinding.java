/*
 * Links a RankingForTeacherView to its layout by finding the total-score text, the ranking list
 * and the close image by id and storing them in the view's fields. Clicks on the close image are
 * forwarded to the view's onClick through a debouncing listener. unbind reverses all of this, and
 * only once.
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

public class RankingForTeacherView_ViewBinding implements Unbinder {
  private RankingForTeacherView target;

  private View ivCloseView;

  @UiThread
  public RankingForTeacherView_ViewBinding(RankingForTeacherView target) {
    // Uses the view itself as the root to search, so every id must lie inside its own hierarchy.
    this(target, target);
  }

  @UiThread
  public RankingForTeacherView_ViewBinding(RankingForTeacherView target, View source) {
    this.target = target;

    target.tvTotalScore = Utils.findRequiredViewAsType(source, R.id.tvTotalScore, "field 'tvTotalScore'", TextView.class);
    target.lvRanking = Utils.findRequiredViewAsType(source, R.id.lvRanking, "field 'lvRanking'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    // Kept so unbind can still detach the listener after the target's field has been nulled.
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingForTeacherView target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTotalScore = null;
    target.lvRanking = null;
    target.ivClose = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
