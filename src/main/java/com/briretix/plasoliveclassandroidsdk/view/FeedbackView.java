/*
 * A feedback chat panel that behaves differently depending on the current user's role, as reported
 * by DataManager. A listener sees one merged message thread plus shortcut buttons; any other role
 * first picks a conversation from a list and then chats with that user. The selected conversation
 * field decides which adapter the single RecyclerView shows, and updateUI rebuilds the layout from
 * that field and the role. While attached, the panel redraws whenever SubjectManager emits user or
 * conversation changes, and it reports its visibility to DataManager. Sent text goes out through
 * SendMessageRequest and is also passed to DataManager.onReceiveMessage.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.briretix.cmd.Conversation;
import cn.briretix.cmd.MessageInfo;
import cn.briretix.data.User;
import cn.briretix.server.req.control.SendMessageRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.R2;
import com.briretix.plasoliveclassandroidsdk.adapter.FeedBackConversationAdapter;
import com.briretix.plasoliveclassandroidsdk.adapter.MessageAdapter;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.v2.ProblemReportDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FeedbackView extends LinearLayout {

    @BindView(R2.id.et_message)
    EditText etMessage;
    @BindView(R2.id.tv_send)
    TextView tvSend;
    @BindView(R2.id.tv_cannnot_listen)
    TextView tvCannotListen;
    @BindView(R2.id.tv_no_picture)
    TextView tvNoPicture;
    @BindView(R2.id.tv_caton)
    TextView tvCaton;
    @BindView(R2.id.rvFeedback)
    RecyclerView rvFeedBack;
    @BindView(R2.id.ivBack)
    ImageView ivBack;
    @BindView(R2.id.iv_feedback)
    ImageView ivFeedBack;
    @BindView(R2.id.tvName)
    TextView tvName;
    @BindView(R2.id.rlShortcutLayout)
    View rlShortcutLayout;
    @BindView(R2.id.llConversationTitle)
    View llConversationTitle;
    @BindView(R2.id.rlSendMessage)
    View rlSendMessage;

    boolean isPad = true;
    private FeedBackConversationAdapter conversationAdapter;
    private MessageAdapter messageAdapter;
    View view;

    /**
     * The conversation a non-listener has opened; null means the conversation list is shown
     * instead of a thread.
     */
    private Conversation conversation;
    /**
     * Selecting a row marks that conversation read, loads its messages into the message adapter
     * and shows its user's name; updateUI then swaps the RecyclerView over to the message adapter.
     */
    private FeedBackConversationAdapter.OnItemClickListener conversationItemClickListener = new FeedBackConversationAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Conversation conversation) {
            FeedbackView.this.conversation = conversation;
            if (FeedbackView.this.conversation != null) {
                DataManager.getInstance().setConversationMessageRead(FeedbackView.this.conversation);
                messageAdapter.submitList(FeedbackView.this.conversation.messages);
                tvName.setText(FeedbackView.this.conversation.user.getName());
            }
            updateUI();
        }
    };

    /**
     * Both adapters must exist before updateUI runs, because it attaches one of them to the
     * RecyclerView; updateMessageList then fills them with the current data.
     */
    public FeedbackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.layout_feedback, this, true);
        ButterKnife.bind(this, view);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvFeedBack.setLayoutManager(manager);

        if (conversationAdapter == null) {
            conversationAdapter = new FeedBackConversationAdapter();
            conversationAdapter.setOnItemClickListener(conversationItemClickListener);
        }
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(true);
        }

        updateUI();
        updateMessageList();

    }

    /**
     * AutoDispose with ViewScopeProvider ends both subscriptions when the view detaches, so every
     * attach subscribes again. Callbacks run on the main thread because they touch views.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SubjectManager.getInstance().subjectMe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(user -> {
                    updateUI();
                });
        SubjectManager.getInstance().subjectConversations().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this))).subscribe(o -> {
                    updateMessageList();
                });
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only View.VISIBLE counts as visible; INVISIBLE and GONE both report false.
        DataManager.getInstance().setFeedbackViewVisible(visibility == View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching always clears the flag, since a view removed from the window gets no further
        // visibility callback.
        DataManager.getInstance().setFeedbackViewVisible(false);
    }

    @OnClick(R2.id.ivBack)
    void onBack() {
        // Clearing the selection sends a non-listener back to the conversation list; for a
        // listener the layout is the same either way.
        conversation = null;
        updateUI();
    }

    @OnClick(R2.id.tv_send)
    void onSend() {
        send(etMessage.getText().toString().trim());
        // The field is cleared even when send drops the text, for example for a non-listener with
        // no conversation open.
        etMessage.getText().clear();
    }

    @OnTextChanged(R2.id.et_message)
    void onMessageTextChanged() {
        // Whitespace-only input keeps the send button disabled, matching the trim done before
        // sending.
        tvSend.setEnabled(!TextUtils.isEmpty(etMessage.getText().toString().trim()));
    }

    @OnEditorAction(R2.id.et_message)
    void onEditorAction(int actionId) {
        // Any IME action other than IME_ACTION_UNSPECIFIED sends, so Done, Send and Go all submit
        // the message.
        if (actionId != EditorInfo.IME_ACTION_UNSPECIFIED) {
            onSend();
        }
    }

    /**
     * Each shortcut sends its own label text as the message.
     */
    @OnClick(R2.id.tv_cannnot_listen)
    void onCannotListen() {
        send(tvCannotListen.getText().toString().trim());
    }

    @OnClick(R2.id.tv_no_picture)
    void onNoPicture() {
        send(tvNoPicture.getText().toString().trim());
    }

    @OnClick(R2.id.tv_caton)
    void onCaton() {
        send(tvCaton.getText().toString().trim());
    }

    @OnClick(R2.id.iv_feedback)
    void onFeedBack() {
        ProblemReportDialog dialog = new ProblemReportDialog(getContext(), R.style.toastTip);
        dialog.show();
        dialog.setStudentContent();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Integer arithmetic: on a 1080-pixel-wide screen the dialog becomes 1080 * 2 / 3 = 720
        // pixels wide. The window attributes are changed after show, once the window exists.
        params.width = Res.getScreenWidth(getContext()) * 2 / 3;
        window.setAttributes(params);
    }

    /**
     * Empty text and an unknown current user are ignored. A listener's message goes to the
     * speaker; a speaker or master needs an open conversation and replies to that conversation's
     * user.
     */
    private void send(String text) {
        if (!TextUtils.isEmpty(text)) {
            User me = DataManager.getInstance().getMe();
            if (me != null) {
                if (me.isListener()) {
                    SendMessageRequest request = new SendMessageRequest();
                    User speaker = DataManager.getInstance().getSpeaker();
                    // With no speaker known, the recipient login name is an empty string; listener
                    // messages are tagged "QUESTION", while replies use an empty type.
                    request.msg = MessageInfo.createSendMessage(text, speaker != null ? speaker.getLoginName() : "", "QUESTION");
                    request.send();
                    // The outgoing message is also passed to DataManager.onReceiveMessage right
                    // after send(); no send result is checked first.
                    DataManager.getInstance().onReceiveMessage(request.msg);
                } else { // speaker/master
                    if (conversation != null) {
                        SendMessageRequest request = new SendMessageRequest();
                        request.msg = MessageInfo.createSendMessage(text, conversation.user.getLoginName(), "");
                        request.send();
                        DataManager.getInstance().onReceiveMessage(request.msg);
                    }
                }
            }
        }
    }


    /**
     * Picks one of three layouts. A listener gets the shortcuts and the merged thread. A
     * non-listener with no conversation gets only the conversation list, with no input row. A
     * non-listener in a conversation gets a title bar, the input row and that thread.
     */
    private void updateUI() {
        User me = DataManager.getInstance().getMe();
        boolean inConversation = isInConversation();
        boolean isListener = me.isListener();

        if (!isListener) {
            etMessage.setHint(R.string.msg_hint_teacher);
            rlShortcutLayout.setVisibility(GONE);

            if (!inConversation) {
                llConversationTitle.setVisibility(GONE);
                rlSendMessage.setVisibility(GONE);
                rvFeedBack.setAdapter(conversationAdapter);
            } else {
                llConversationTitle.setVisibility(VISIBLE);
                rlSendMessage.setVisibility(VISIBLE);
                rvFeedBack.setAdapter(messageAdapter);
                // Scrolling is posted so it runs after the adapter swap is laid out. With zero
                // items the target position is -1.
                rvFeedBack.post(() -> {
                    rvFeedBack.scrollToPosition(messageAdapter.getItemCount() - 1);
                });
            }
        } else {
            etMessage.setHint(R.string.msg_hint_student);
            llConversationTitle.setVisibility(GONE);
            rlShortcutLayout.setVisibility(VISIBLE);
            rlSendMessage.setVisibility(VISIBLE);
            rvFeedBack.setAdapter(messageAdapter);
            rvFeedBack.post(() -> {
                rvFeedBack.scrollToPosition(messageAdapter.getItemCount() - 1);
            });
        }

        // Re-evaluated here because a layout change can happen while text is already in the input.
        tvSend.setEnabled(!TextUtils.isEmpty(etMessage.getText().toString().trim()));
    }

    /**
     * Pulls the current conversations from DataManager and pushes them into whichever adapter
     * applies to the role; updateUI decides which adapter is on screen.
     */
    private void updateMessageList() {
        User me = DataManager.getInstance().getMe();
        boolean isListener = me.isListener();

        if (isListener) {
            // A listener's conversations are flattened into one list. For example, two
            // conversations holding 3 and 2 messages give 5 messages, ordered by
            // MessageInfo.COMPARATOR.
            Iterator<Conversation> iterator = DataManager.getInstance().getConversations().values().iterator();
            List<MessageInfo> messages = new ArrayList<>();
            while (iterator.hasNext()) {
                Conversation next = iterator.next();
                messages.addAll(next.messages);
            }

            // An empty result is not submitted, so the adapter keeps showing whatever list it had
            // before.
            if (!messages.isEmpty()) {
                Collections.sort(messages, MessageInfo.COMPARATOR);
                messageAdapter.submitList(messages);
                // The 200 ms delay gives the submitted list time to be applied before the smooth
                // scroll to the last item.
                rvFeedBack.postDelayed(() -> rvFeedBack.smoothScrollToPosition(messageAdapter.getItemCount() - 1), 200);
            }
        } else {
            // The conversation list is refreshed even while a thread is open, so it is current
            // when the user goes back.
            conversationAdapter.setData(DataManager.getInstance().getConversations().values());
            // An open conversation is reloaded from the same object, so its name and messages pick
            // up changes.
            if (conversation != null) {
                tvName.setText(conversation.user.getName());
                messageAdapter.submitList(conversation.messages);
                rvFeedBack.postDelayed(() -> rvFeedBack.smoothScrollToPosition(messageAdapter.getItemCount() - 1), 200);
            }
        }

    }

    private boolean isInConversation() {
        return conversation != null;
    }
}
