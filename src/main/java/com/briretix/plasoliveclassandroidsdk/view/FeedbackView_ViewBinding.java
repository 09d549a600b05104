/*
 * Connects a FeedbackView's child views to its fields and handler methods, starting from a source
 * view. Each required view is looked up by id, cast, and stored in the target. Click,
 * editor-action and text-change callbacks are attached, and each one forwards to a method on the
 * target. The views that carry listeners, and the text watcher, are also kept here so that unbind
 * can detach exactly those listeners. unbind may run only once after construction, because a
 * second call finds the target cleared and throws.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class FeedbackView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null means the bindings have already been cleared.
   */
  private FeedbackView target;

  /**
   * This and the other View fields below keep the views that received listeners, so unbind can
   * remove them without another lookup.
   */
  private View ivBackView;

  private View ivFeedBackView;

  private View etMessageView;

  /**
   * The same instance must be held because removeTextChangedListener removes a watcher by
   * identity. A new watcher would not match the one that was added.
   */
  private TextWatcher etMessageTextWatcher;

  private View tvSendView;

  private View tvCannotListenView;

  private View tvNoPictureView;

  private View tvCatonView;

  @UiThread
  public FeedbackView_ViewBinding(FeedbackView target) {
    // Uses the target as its own lookup root, so every id is searched inside the FeedbackView's
    // own hierarchy.
    this(target, target);
  }

  @UiThread
  public FeedbackView_ViewBinding(final FeedbackView target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent and puts the quoted description in the
    // message. A layout that lacks any of these ids therefore fails here, not later through a null
    // field.
    target.llConversationTitle = Utils.findRequiredView(source, R.id.llConversationTitle, "field 'llConversationTitle'");
    View view;
    // The uncast view is reused: it gets the click listener and is stored for unbind.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Butter Knife's DebouncingOnClickListener filters rapid repeated clicks before it reaches
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.rlShortcutLayout = Utils.findRequiredView(source, R.id.rlShortcutLayout, "field 'rlShortcutLayout'");
    target.rlSendMessage = Utils.findRequiredView(source, R.id.rlSendMessage, "field 'rlSendMessage'");
    target.rvFeedBack = Utils.findRequiredViewAsType(source, R.id.rvFeedback, "field 'rvFeedBack'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_feedback, "field 'ivFeedBack' and method 'onFeedBack'");
    target.ivFeedBack = Utils.castView(view, R.id.iv_feedback, "field 'ivFeedBack'", ImageView.class);
    ivFeedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_message, "field 'etMessage', method 'onEditorAction', and method 'onMessageTextChanged'");
    target.etMessage = Utils.castView(view, R.id.et_message, "field 'etMessage'", EditText.class);
    etMessageView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only actionId reaches the target, and the listener always returns true. Every editor
        // action is reported as handled, whatever its id.
        target.onEditorAction(actionId);
        return true;
      }
    });
    // Only onTextChanged forwards to the target. The before and after callbacks are deliberately
    // empty.
    etMessageTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onMessageTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etMessageTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onSend'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cannnot_listen, "field 'tvCannotListen' and method 'onCannotListen'");
    target.tvCannotListen = Utils.castView(view, R.id.tv_cannnot_listen, "field 'tvCannotListen'", TextView.class);
    tvCannotListenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCannotListen();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no_picture, "field 'tvNoPicture' and method 'onNoPicture'");
    target.tvNoPicture = Utils.castView(view, R.id.tv_no_picture, "field 'tvNoPicture'", TextView.class);
    tvNoPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoPicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_caton, "field 'tvCaton' and method 'onCaton'");
    target.tvCaton = Utils.castView(view, R.id.tv_caton, "field 'tvCaton'", TextView.class);
    tvCatonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCaton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackView target = this.target;
    // Guards against a second unbind. The target is read into a local first so that the field can
    // be nulled before the views are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llConversationTitle = null;
    target.ivBack = null;
    target.tvName = null;
    target.rlShortcutLayout = null;
    target.rlSendMessage = null;
    target.rvFeedBack = null;
    target.ivFeedBack = null;
    target.etMessage = null;
    target.tvSend = null;
    target.tvCannotListen = null;
    target.tvNoPicture = null;
    target.tvCaton = null;

    // Each listener is removed before its reference is dropped. A view that outlives this binding
    // would otherwise keep calling into the target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivFeedBackView.setOnClickListener(null);
    ivFeedBackView = null;
    ((TextView) etMessageView).setOnEditorActionListener(null);
    ((TextView) etMessageView).removeTextChangedListener(etMessageTextWatcher);
    etMessageTextWatcher = null;
    etMessageView = null;
    tvSendView.setOnClickListener(null);
    tvSendView = null;
    tvCannotListenView.setOnClickListener(null);
    tvCannotListenView = null;
    tvNoPictureView.setOnClickListener(null);
    tvNoPictureView = null;
    tvCatonView.setOnClickListener(null);
    tvCatonView = null;
  }
}
