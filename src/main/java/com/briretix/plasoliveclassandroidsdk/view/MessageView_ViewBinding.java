/*
 * Connects MessageView's bound fields and handler methods to the views of its layout, and undoes
 * that on unbind. The constructor looks up each view by resource id and casts it into the matching
 * field. It then attaches listeners that call back into the view's package-private methods: clicks
 * on the send view and on the toggle row, and editor actions and text changes on the input. Views
 * that carry listeners are also kept in fields here, so unbind can detach exactly what was
 * attached.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;

public class MessageView_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private MessageView target;

    private View sendView;
    private View messageInputView;
    /**
     * Kept so unbind can remove this exact watcher instance.
     */
    private TextWatcher messageInputTextWatcher;
    private View permissionView;

    @UiThread
    public MessageView_ViewBinding(MessageView target) {
        // Uses the target itself as the root in which views are searched.
        this(target, target);
    }

    @UiThread
    public MessageView_ViewBinding(final MessageView target, View source) {
        this.target = target;
        View view;

        // findRequiredView throws with the given description when an id is absent, so a layout
        // missing any of these views fails here rather than later.
        target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rvMessage, "field 'rvMessage'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onSend'");
        target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
        sendView = view;
        // DebouncingOnClickListener drops a click that arrives before clicks are re-enabled on the
        // main thread after the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSend();
            }
        });
        view = Utils.findRequiredView(source, R.id.et_message, "field 'etMessage', method 'onEditorAction', and method 'onTextChanged'");
        target.etMessage = Utils.castView(view, R.id.et_message, "field 'etMessage'", EditText.class);
        messageInputView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                target.onEditorAction(actionId);
                // Returns true for every action, including the IME_NULL ones that onEditorAction
                // ignores, so the editor's default handling never runs.
                return true;
            }
        });
        messageInputTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(messageInputTextWatcher);
        target.tvSendMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvSendMessage'", TextView.class);
        target.ivSendMessage = Utils.findRequiredViewAsType(source, R.id.image_message, "field 'ivSendMessage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_message, "field 'rlSendMessage' and method 'setPermission'");
        target.rlSendMessage = Utils.castView(view, R.id.rl_message, "field 'rlSendMessage'", RelativeLayout.class);
        permissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setPermission();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because target is cleared first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        MessageView t = target;
        target = null;

        t.rvMessage = null;
        t.tvSend = null;
        t.etMessage = null;
        t.tvSendMessage = null;
        t.ivSendMessage = null;
        t.rlSendMessage = null;

        // Listeners are removed from the kept views so they no longer reference the target.
        sendView.setOnClickListener(null);
        sendView = null;
        ((TextView) messageInputView).setOnEditorActionListener(null);
        ((TextView) messageInputView).removeTextChangedListener(messageInputTextWatcher);
        messageInputView = null;
        messageInputTextWatcher = null;
        permissionView.setOnClickListener(null);
        permissionView = null;
    }
}
