/*
 * Shows a draggable answer panel for one multiple-choice question with up to six options (A to F),
 * a submit button and an elapsed-time display. A question arrives either as a JSON command through
 * setCmd or from the quiz stream subscribed while attached; both paths reset the selection, store
 * the question number, option count and answer list, then post MSG_SHOW to the handler. The
 * handler shows the panel and ticks the timer once per second until isSubmit is set. Submitting
 * reports the chosen option indices to the two optional listeners and sends a TestSubmitRequest
 * when a user is logged in. Theme messages switch the panel and every button between two looks.
 */
package com.briretix.plasoliveclassandroidsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import autodispose2.AutoDispose;
import autodispose2.android.ViewScopeProvider;

import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.bridge.msg.CtrlMessageKey;
import cn.briretix.bridge.msg.Message;
import cn.briretix.bridge.msg.MessageCenter;
import cn.briretix.bridge.msg.MessageCenterKt;
import cn.briretix.bridge.msg.MessageObserver;
import cn.briretix.bridge.msg.ThemeMessage;
import cn.briretix.data.Quiz;
import cn.briretix.data.User;
import cn.briretix.server.req.test.TestSubmitRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.skin.SkinHelper;
import com.briretix.plasoliveclassandroidsdk.view.data.SkinBean;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;

public class UpimeAnswer extends LinearLayout implements View.OnClickListener {
    Context context;
    View view;
    /**
     * Parallel arrays: position i is option i (A is 0, F is 5), so resUAB[i] is its button and
     * resIVA[i] is the marker shown after submit when that option was chosen.
     */
    int[] resUAB = new int[]{R.id.uab_a, R.id.uab_b, R.id.uab_c, R.id.uab_d, R.id.uab_e, R.id.uab_f};
    int[] resIVA = new int[]{R.id.iva_a, R.id.iva_b, R.id.iva_c, R.id.iva_d, R.id.iva_e, R.id.iva_f};
    UpimeAnswerButton A, B, C, D, E, F;
    UpimeAnswerButton submit;
    OnSubmitListener mOnSubmitListener;
    private OnSubmitListener2 mOnSubmitListener2;
    /**
     * 0 is the white-skin look; any other value selects the alternate drawables.
     */
    int mode = 0;

    /**
     * Reacts only to ThemeMessage, which is the message type registered in onAttachedToWindow, and
     * re-reads the current skin.
     */
    private MessageObserver messageObserver = new MessageObserver() {
        @Override
        public boolean onMessage(@NotNull Message message, @NotNull MethodChannel.Result result) {
            if (message instanceof ThemeMessage) {
                setCurrentTheme();
            }
            return false;
        }
    };

    /**
     * A missing skin counts as not white, so a null SkinBean gives mode 1.
     */
    private void setCurrentTheme() {
        SkinBean skinBean = SkinHelper.getCurrentSkin();
        boolean isWhiteSkin = skinBean != null && skinBean.isWhiteSkin();
        if (isWhiteSkin) {
            setMode(0);
        } else {

            setMode(1);
        }
    }

    /**
     * Pushes the same mode to every option button and the submit button so they match the panel
     * background.
     */
    public void setMode(int mode) {
        this.mode = mode;
        this.view.setBackgroundResource(this.mode == 0 ? R.drawable.bg_upime_answer : R.drawable.bg_upime_answer2);
        A.setThemeMode(this.mode);
        B.setThemeMode(this.mode);
        C.setThemeMode(this.mode);
        D.setThemeMode(this.mode);
        E.setThemeMode(this.mode);
        F.setThemeMode(this.mode);
        submit.setThemeMode(this.mode);
    }

    public UpimeAnswer(Context context) {
        super(context);
        init(context);
    }

    public UpimeAnswer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpimeAnswer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigButton, defStyleAttr, 0);
        setAttrs(ta);
        ta.recycle();

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated without a parent, then added to this layout at full size.
        view = View.inflate(context, R.layout.view_upime_answer, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        A = (UpimeAnswerButton) view.findViewById(R.id.uab_a);
        B = (UpimeAnswerButton) view.findViewById(R.id.uab_b);
        C = (UpimeAnswerButton) view.findViewById(R.id.uab_c);
        D = (UpimeAnswerButton) view.findViewById(R.id.uab_d);
        E = (UpimeAnswerButton) view.findViewById(R.id.uab_e);
        F = (UpimeAnswerButton) view.findViewById(R.id.uab_f);
        submit = (UpimeAnswerButton) view.findViewById(R.id.uab_submit);
        // Submit mode makes the button show its pressed look only while touched instead of staying
        // checked.
        submit.setMode(UpimeAnswerButton.MODE_SUBMIT);
        tv_time = (TextView) view.findViewById(R.id.tv_time);

        A.setOnClickListener(this);
        B.setOnClickListener(this);
        C.setOnClickListener(this);
        D.setOnClickListener(this);
        E.setOnClickListener(this);
        F.setOnClickListener(this);
        submit.setOnClickListener(this);

        // count starts at 6, so all six options are visible until a question sets a smaller count.
        showUAB();

        // All visibility changes and timer ticks go through this handler, so setCmd and the quiz
        // stream can post to it.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MSG_SHOW:
                        setVisibility(VISIBLE);

                        showUAB();
                        handler.sendEmptyMessage(MSG_TIME);
                        break;
                    case MSG_HIDE:
                        setVisibility(GONE);
                        break;
                    case MSG_TIME:
                        showTime();
                        // Reschedules itself every 1000 ms; once isSubmit is true the chain stops
                        // after the current tick.
                        if (!isSubmit) handler.sendEmptyMessageDelayed(MSG_TIME, 1000);
                        break;
                }
            }
        };
    }

    private void showTime() {
        // Elapsed seconds since the question started; for example 125000 ms gives s = 125, shown
        // as "02:05".
        int s = (int) (System.currentTimeMillis() - time) / 1000;
        tv_time.setText(String.format("%02d:%02d", s / 60, s % 60));
    }

    /**
     * Shows only the first count options; with count = 4, A to D are visible and E and F are
     * hidden.
     */
    private void showUAB() {
        for (int i = 0; i < resUAB.length; ++i) {
            View a = view.findViewById(resUAB[i]);
            a.setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
    }

    private void clearChecked() {
        for (int i = 0; i < resUAB.length; ++i) {
            UpimeAnswerButton a = (UpimeAnswerButton) view.findViewById(resUAB[i]);
            a.setChecked(false);
        }
    }

    private boolean isChecked() {
        for (int i = 0; i < resUAB.length; ++i) {
            UpimeAnswerButton a = (UpimeAnswerButton) view.findViewById(resUAB[i]);
            if (a.getChecked()) return true;
        }
        return false;
    }

    /**
     * Shows the marker for each option that is currently checked and hides the hint, so it must
     * run before clearChecked to keep the submitted choices visible.
     */
    private void showChecked() {
        for (int i = 0; i < resUAB.length; ++i) {
            UpimeAnswerButton a = (UpimeAnswerButton) view.findViewById(resUAB[i]);
            boolean b = a.getChecked();

            view.findViewById(resIVA[i]).setVisibility(b ? View.VISIBLE : View.GONE);

            view.findViewById(R.id.tva_hint).setVisibility(View.GONE);
        }
    }

    /**
     * index is the question number sent with a submit, count the number of visible options, and
     * answers the question's answer list, whose length selects single or multiple choice in
     * setChecked.
     */
    int index = 0;
    int count = 6;
    JSONArray answers;

    /**
     * True once the answer is submitted or the question is closed; it stops the timer loop.
     */
    boolean isSubmit;

    private void setAttrs(TypedArray ta) {

    }

    /**
     * Expects a JSON array: [1, questionNumber, optionCount, answersArray] opens a question, and
     * [2] closes it; any parse failure is only printed.
     */
    public void setCmd(String cmd) {
        try {
            JSONArray ja = new JSONArray(cmd);
            //提问
            if (ja.getInt(0) == 1) {
                time = System.currentTimeMillis();
                isSubmit = false;
                clearChecked();
                // With every option cleared, showChecked hides all markers and the hint, so the
                // hint is shown again on the next line.
                showChecked();
                view.findViewById(R.id.tva_hint).setVisibility(View.VISIBLE);

                index = ja.getInt(1);
                count = ja.getInt(2);
                // For example [1, 3, 4, [2]] opens question 3 with options A to D and single
                // choice, because answers has one entry.
                answers = ja.getJSONArray(3);

                handler.sendEmptyMessage(MSG_SHOW);
            }
            //关闭
            else if (ja.getInt(0) == 2) {
                handler.sendEmptyMessage(MSG_HIDE);
                // Setting isSubmit also ends any running timer chain at its next tick.
                isSubmit = true;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme changes are only followed while the view is attached; the subscription is removed
        // in onDetachedFromWindow.
        MessageCenter.INSTANCE.subscribe(messageObserver, new CtrlMessageKey(MessageCenterKt.CMD_BK_PAPER_NOTICE, ThemeMessage.class));
        // AutoDispose tied to this view disposes the quiz subscription when the view is detached,
        // and results are handled on the main thread.
        SubjectManager.getInstance().subjectQuiz().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(quiz -> {
                    Quiz.Question question = quiz.question;
                    User user = DataManager.getInstance().getMe();
                    // Only a logged-in user who is a listener reacts, and only when the quiz
                    // carries a question; state 1 opens it and state 2 closes it, mirroring
                    // setCmd.
                    if (user != null && user.isListener() && question != null) {
                        int state = question.state;
                        switch (state) {
                            case 1:
                                time = System.currentTimeMillis();
                                isSubmit = false;
                                clearChecked();
                                showChecked();
                                view.findViewById(R.id.tva_hint).setVisibility(View.VISIBLE);

                                index = question.questionNum;
                                count = question.answerItemCount;
                                // The answer list is rebuilt as a JSONArray so setChecked treats
                                // both input paths the same way.
                                answers = new JSONArray();
                                for (Integer answer : question.answers) {
                                    answers.put(answer);
                                }

                                handler.sendEmptyMessage(MSG_SHOW);
                                break;
                            case 2:
                                handler.sendEmptyMessage(MSG_HIDE);
                                isSubmit = true;
                                break;
                        }
                    }
                });
        setCurrentTheme();
        // On reattach, resumes the clock for a question that is still open; time is 0 before any
        // question, and removing pending ticks first keeps only one tick chain running.
        if (!isSubmit && time != 0) {
            handler.removeMessages(MSG_TIME);
            handler.sendEmptyMessage(MSG_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageCenter.INSTANCE.unsubscribe(messageObserver);
        handler.removeMessages(MSG_TIME);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.uab_submit) {
            // Submit does nothing until at least one option is checked.
            if (!isChecked()) return;
            isSubmit = true;
            // With isSubmit already true, this tick shows the final time and does not reschedule.
            handler.sendEmptyMessage(MSG_TIME);
            if (mOnSubmitListener != null) {
                mOnSubmitListener.submit(index, getChecked());
            }
            if (mOnSubmitListener2 != null) {
                mOnSubmitListener2.submit(index, getCheckedList());
            }
            // The server request carries the same index list as the second listener, plus the
            // user's login name.
            if (DataManager.getInstance().getMe() != null) {
                TestSubmitRequest testSubmitRequest = new TestSubmitRequest();
                testSubmitRequest.testIndex = index;
                testSubmitRequest.answers = getCheckedList();
                testSubmitRequest.studentId = DataManager.getInstance().getMe().getLoginName();
                testSubmitRequest.send();
            }
            // Markers are drawn from the checked state before the buttons are cleared.
            showChecked();
            clearChecked();
        } else {
            // Any other click comes from an option button, whose id is passed on.
            setChecked(v.getId());
        }
    }

    /**
     * Indices of checked options in order; A and C checked gives [0, 2].
     */
    private List<Integer> getCheckedList() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < resUAB.length; ++i) {
            UpimeAnswerButton a = (UpimeAnswerButton) view.findViewById(resUAB[i]);
            if (a.getChecked()) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * Same indices as a comma-separated string; A and C checked gives "0,2", and none gives an
     * empty string.
     */
    private String getChecked() {
        String s = "";
        for (int i = 0; i < resUAB.length; ++i) {
            UpimeAnswerButton a = (UpimeAnswerButton) view.findViewById(resUAB[i]);
            if (a.getChecked()) {
                if (s.length() != 0) s += ",";
                s += i;
            }
        }
        return s;
    }

    private void setChecked(int id) {
        // More than one correct answer means multiple choice, where a click toggles that option;
        // otherwise exactly the clicked option becomes checked and all others are cleared.
        if (answers.length() > 1) {

            UpimeAnswerButton a = (UpimeAnswerButton) view.findViewById(id);
            a.setChecked(!a.getChecked());
        } else {
            for (int i = 0; i < resUAB.length; ++i) {
                UpimeAnswerButton a = (UpimeAnswerButton) view.findViewById(resUAB[i]);
                a.setChecked(id == resUAB[i]);
            }
        }
    }

    public void setOnSubmitListener2(OnSubmitListener2 mOnSubmitListener2) {
        this.mOnSubmitListener2 = mOnSubmitListener2;
    }

    public void setOnSubmitListener(OnSubmitListener l) {
        this.mOnSubmitListener = l;
    }

    //计时
    static final int MSG_SHOW = 1;
    static final int MSG_HIDE = 2;
    static final int MSG_TIME = 3;
    /**
     * Start time in milliseconds of the current question; it stays 0 until the first question
     * arrives.
     */
    long time;
    Handler handler;
    TextView tv_time;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Own and parent sizes are recorded here for clamping in onTouchEvent; the parent size is
        // its width and height from its last layout.
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parentWidth = parent.getWidth();
            parentHeight = parent.getHeight();
        }
    }

    int width, height;
    int parentWidth, parentHeight;
    private float actionX, actionY;

    // Drags the panel, keeping it inside the parent's bounds
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionX = event.getRawX();
                actionY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Clamps the new position to [0, parent size - own size]; with parentWidth 1000
                // and width 300, x stays between 0 and 700.
                float x = Math.min(Math.max(getX() + event.getRawX() - actionX, 0), parentWidth - width);
                float y = Math.min(Math.max(getY() + event.getRawY() - actionY, 0), parentHeight - height);
                setX(x);
                setY(y);
                // The reference point moves with each step so the next move adds only the new
                // delta.
                actionX = event.getRawX();
                actionY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Consumes every touch so the drag keeps receiving the rest of the gesture.
        return true;
    }

    public interface OnSubmitListener {
        void submit(int index, String checkeds);
    }

    public interface OnSubmitListener2 {
        void submit(int index, List<Integer> answers);
    }
}
