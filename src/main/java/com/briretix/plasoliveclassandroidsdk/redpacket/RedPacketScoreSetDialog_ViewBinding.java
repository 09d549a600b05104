/*
 * Links a RedPacketScoreSetDialog to its layout by id and fills the dialog's seven view fields.
 * Clicks on the duration label, the completed button and the close image all go to the dialog's
 * single onClick, which dispatches by view id. These three views are also kept here so that unbind
 * can detach their listeners after clearing the dialog's fields. unbind may run only once, since a
 * second call finds target null and throws.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class RedPacketScoreSetDialog_ViewBinding implements Unbinder {
  private RedPacketScoreSetDialog target;

  private View tvDurationView;

  private View tvCompletedView;

  private View ivCloseView;

  @UiThread
  public RedPacketScoreSetDialog_ViewBinding(RedPacketScoreSetDialog target) {
    // Searches the dialog window's decor view, so this form finds the ids only after the dialog's
    // content has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedPacketScoreSetDialog_ViewBinding(final RedPacketScoreSetDialog target, View source) {
    this.target = target;

    View view;
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", EditText.class);
    target.tvTotalScore = Utils.findRequiredViewAsType(source, R.id.tvTotalScore, "field 'tvTotalScore'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvDuration, "field 'tvDuration' and method 'onClick'");
    target.tvDuration = Utils.castView(view, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    tvDurationView = view;
    // Every click reaches the shared onClick through a debouncing wrapper, which ignores rapid
    // repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lvDuration = Utils.findRequiredViewAsType(source, R.id.lvDuration, "field 'lvDuration'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tvCompleted, "field 'tvCompleted' and method 'onClick'");
    target.tvCompleted = Utils.castView(view, R.id.tvCompleted, "field 'tvCompleted'", Button.class);
    tvCompletedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvScoreTip = Utils.findRequiredViewAsType(source, R.id.tvScoreTip, "field 'tvScoreTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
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
    RedPacketScoreSetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCount = null;
    target.tvTotalScore = null;
    target.tvDuration = null;
    target.lvDuration = null;
    target.tvCompleted = null;
    target.tvScoreTip = null;
    target.ivClose = null;

    // Listeners are detached through the saved views because the dialog's own fields were already
    // nulled above.
    tvDurationView.setOnClickListener(null);
    tvDurationView = null;
    tvCompletedView.setOnClickListener(null);
    tvCompletedView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
