/*
 * A chat panel that shows the message list kept by DataManager and lets a user with message power
 * type and send text. It also gives speakers a toggle for the class-wide send ban, and gives
 * speakers and non-listeners a per-user mute popup when they tap a message row. The constructor
 * inflates and binds the layout, then sets the initial state from DataManager. After attach, four
 * SubjectManager streams are delivered on the main thread, disposed with the view, and re-run the
 * same update methods. Most actions only send requests, but onSend and setPermission also change
 * DataManager directly.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.android.ViewScopeProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.cmd.MessageInfo;
import cn.briretix.data.User;
import cn.briretix.server.req.control.DisableRequest;
import cn.briretix.server.req.control.EnableRequest;
import cn.briretix.server.req.control.NoParametersMessageRequest;
import cn.briretix.server.req.control.SendMessageRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.adapter.MessageAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class MessageView extends LinearLayout {

    @BindView(2600)
    RecyclerView rvMessage;
    @BindView(2834)
    TextView tvSend;
    @BindView(2204)
    EditText etMessage;
    @BindView(2813)
    TextView tvSendMessage;
    @BindView(2251)
    ImageView ivSendMessage;
    @BindView(2579)
    RelativeLayout rlSendMessage;

    private Context context;
    boolean isPad = true;
    /**
     * inflate with this as root attaches the layout to this view and returns it, so this field
     * refers to this MessageView itself.
     */
    View view;
    private MessageAdapter messageAdapter;
    /**
     * At most one popup exists at a time: showPopup dismisses the previous one, and each popup's
     * dismiss listener sets this back to null.
     */
    private PopupWindow popupWindow;
    /**
     * Inflated by the first showPopup call and reused, with tvForbidden, by every later popup.
     */
    private View forbiddenMsgLayout;
    private TextView tvForbidden;

    public MessageView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.layout_message_detail, this);
        ButterKnife.bind(this, view);
        messageAdapter = new MessageAdapter();
        messageAdapter.setOnItemClickListener((v, msg) -> {
            User user = DataManager.getInstance().getUserByLoginName(msg.id);
            User currentUser = DataManager.getInstance().getMe();
            boolean currentUserHasMessagePower = false;
            // True for any speaker and for anyone who is not a listener; only a non-speaker
            // listener is refused.
            if (currentUser != null && (currentUser.isSpeaker() || !currentUser.isListener())) {
                currentUserHasMessagePower = true;
            }
            // msg.id is looked up as a login name, so a sender that cannot be found opens no
            // popup.
            if (user != null && currentUserHasMessagePower) {
                showPopup(v, user);
            }
        });
        rvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMessage.setAdapter(messageAdapter);
        updateSendBtnUI();
        updateMessageTextUI();
        updateMessageList();
        initView();


    }

    /**
     * Builds a fresh PopupWindow on each tap but keeps one content layout; the label and the click
     * action follow the tapped user's message state.
     */
    private void showPopup(View anchorView, User user) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(getContext());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> popupWindow = null);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        if (forbiddenMsgLayout == null) {
            forbiddenMsgLayout = LayoutInflater.from(getContext()).inflate(R.layout.popup_enable_disable_message, null);
            tvForbidden = forbiddenMsgLayout.findViewById(R.id.tvForbidden);
        }
        popupWindow.setContentView(forbiddenMsgLayout);
        // An enabled user gets the label that offers to forbid; a disabled user gets the one that
        // offers to lift it.
        if (user.isMessageEnable()) {
            tvForbidden.setText(R.string.forbidden_words);
        } else {
            tvForbidden.setText(R.string.cancel_forbidden_words);
        }
        tvForbidden.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // isMessageEnable is read again at click time, so an enabled user becomes a
                // disable request and a disabled user an enable request.
                enableMessage(user.getLoginName(), !user.isMessageEnable());
            }
        });
        if (!popupWindow.isShowing()) {
            // Shifts the popup up by half the anchor's height, so with an 80 px row it starts 40
            // px above the row's bottom edge.
            popupWindow.showAsDropDown(anchorView, 0, -anchorView.getHeight() / 2);
        }
    }


    /**
     * Sends a single-user enable or disable request and changes nothing locally; any visible
     * change has to come through the SubjectManager streams.
     */
    private void enableMessage(String loginName, boolean enable) {
        EnableRequest enableRequest;
        DisableRequest disableRequest;
        if (enable) {
            enableRequest = new EnableRequest(loginName, EnableRequest.SINGLE_USER);
            enableRequest.setMessageEnable().send();
        } else {
            disableRequest = new DisableRequest(loginName, DisableRequest.SINGLE_USER);
            disableRequest.setMessageDisable().send();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each stream is bound to this view's scope, so it is disposed on detach and a later
        // attach subscribes afresh without duplicates.
        SubjectManager.getInstance().subjectMe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe((user) -> {
                    updateMessageTextUI();
                });

        SubjectManager.getInstance().subjectMessages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(item -> {
                    updateMessageList();
                });
        // A send-ban change redraws every row, then re-syncs the input field and the ban toggle.
        SubjectManager.getInstance().subjectMsgSendForbidden()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(item -> {
                    if (messageAdapter != null) {
                        messageAdapter.notifyDataSetChanged();
                    }
                    updateMessageTextUI();
                    upateMessageLimitsStatus();
                });
        SubjectManager.getInstance().subjectUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(item -> {
                    if (messageAdapter != null) {
                        messageAdapter.notifyDataSetChanged();
                    }

                });
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean isVisible = visibility == View.VISIBLE ? true : false;
        DataManager.getInstance().setMessageViewVisible(isVisible);
        if (isVisible) {
            DataManager.getInstance().setAllMessagesRead();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the flag on detach too, so it is not left true after the view leaves the window.
        DataManager.getInstance().setMessageViewVisible(false);
    }

    /**
     * Only speakers keep the class-wide ban toggle, with label and icon taken from DataManager's
     * ban flag; for everyone else the row is hidden.
     */
    private void initView() {
        User currentUser = DataManager.getInstance().getMe();
        if (currentUser != null && currentUser.isSpeaker()) {
            boolean allForbiddenMessage = DataManager.getInstance().isForbiddenSendMessage();
            tvSendMessage.setText(allForbiddenMessage ? R.string.cancel_forbidden_words : R.string.forbidden_words_all);
            ivSendMessage.setImageResource(allForbiddenMessage ? R.drawable.disable_send_message : R.drawable.enable_send_message);
        } else {
            rlSendMessage.setVisibility(View.GONE);
        }

    }


    /**
     * Send is enabled only with message power and non-blank text: "  hi " trims to "hi" and
     * enables it, while three spaces trim to empty and disable it.
     */
    private void updateSendBtnUI() {
        User me = DataManager.getInstance().getMe();
        if (me != null && me.hasMessagePower()) {
            String txt = etMessage.getText().toString().trim();
            tvSend.setEnabled(!TextUtils.isEmpty(txt));
        } else {
            tvSend.setEnabled(false);
        }
    }

    @OnTextChanged(2204)
    void onTextChanged() {
        updateSendBtnUI();
    }


    @OnEditorAction(2204)
    void onEditorAction(int actionId) {
        // IME_NULL is the action id reported for an Enter key press, so only IME action buttons
        // send.
        if (actionId == EditorInfo.IME_NULL) {
            return;
        }
        onSend();
    }

    @OnClick(2834)
    void onSend() {
        // Blank input sends nothing, yet the field is still cleared below.
        String txt = etMessage.getText().toString().trim();
        if (!TextUtils.isEmpty(txt)) {
            SendMessageRequest request = new SendMessageRequest();
            request.msg = MessageInfo.createSendMessage(txt, "", "ALL");
            request.send();
            // The sent message is also fed to DataManager as if received, so it enters the same
            // list the messages stream refreshes.
            DataManager.getInstance().onReceiveMessage(request.msg);
        }
        etMessage.getText().clear();
    }

    @OnClick(2579)
    void setPermission() {
        // Picks one of two no-parameter requests by the current ban flag, then flips the flag in
        // DataManager and updates the toggle at once rather than waiting for the send-ban stream.
        boolean currentForbidden = DataManager.getInstance().isForbiddenSendMessage();
        if (currentForbidden) {
            new NoParametersMessageRequest(11).send();
        } else {
            new NoParametersMessageRequest(12).send();
        }
        currentForbidden = !currentForbidden;
        DataManager.getInstance().setForbiddenSendMessage(currentForbidden);
        tvSendMessage.setText(currentForbidden ? context.getResources().getString(R.string.cancel_forbidden_words) : context.getResources().getString(R.string.forbidden_words_all));
        ivSendMessage.setImageResource(currentForbidden ? R.drawable.disable_send_message : R.drawable.enable_send_message);
    }

    /**
     * Replaces the adapter content with DataManager's current list; runs at construction and on
     * each messages emission.
     */
    private void updateMessageList() {
        List<MessageInfo> list = DataManager.getInstance().getMessages();
        messageAdapter.submitList(list);
    }


    /**
     * Re-syncs the toggle for any non-listener; for a non-listener who is not a speaker, initView
     * already hid the row, so only hidden labels change.
     */
    private void upateMessageLimitsStatus() {
        User currentUser = DataManager.getInstance().getMe();
        if (currentUser != null && !currentUser.isListener()) {
            boolean allForbiddenMessage = DataManager.getInstance().isForbiddenSendMessage();
            tvSendMessage.setText(allForbiddenMessage ? R.string.cancel_forbidden_words : R.string.forbidden_words_all);
            ivSendMessage.setImageResource(allForbiddenMessage ? R.drawable.disable_send_message : R.drawable.enable_send_message);
        }
    }

    /**
     * With message power the field is enabled and its hint depends on whether the user is a
     * listener; otherwise, or with no current user, the draft is discarded and the field disabled.
     */
    private void updateMessageTextUI() {
        User currentUser = DataManager.getInstance().getMe();
        if (currentUser != null && currentUser.hasMessagePower()) {
            etMessage.setEnabled(true);
            etMessage.setHint(currentUser.isListener() ? R.string.msg_hint_student :
                    R.string.msg_hint_teacher);
        } else {
            etMessage.getText().clear();
            etMessage.setEnabled(false);
            etMessage.setHint(R.string.msg_hint_forbidden);
        }
    }
}
