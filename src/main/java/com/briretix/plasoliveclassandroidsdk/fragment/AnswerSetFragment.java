/*
 * Runs a panel for setting and running a multiple-choice question. The panel moves through three
 * states held in the shared Quiz from DataManager: 0 while options and correct answers are chosen,
 * 1 while the question runs, and 2 once it has ended. Button clicks and the user and quiz streams
 * from SubjectManager all end in updateUI. updateUI recounts online listeners, then refreshes the
 * panels, option rows, submit button and both statistics lists. startQuiz and endQuiz send the
 * start and end requests and move the state forward. Views are bound in onCreateView, which runs
 * before the stream and resume handlers that use them.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import cn.briretix.bridge.DataManager;
import cn.briretix.bridge.SubjectManager;
import cn.briretix.data.Quiz;
import cn.briretix.data.User;
import cn.briretix.server.req.test.TestEndRequest;
import cn.briretix.server.req.test.TestStartRequest;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.adapter.AnswerStatAdapter;
import com.briretix.plasoliveclassandroidsdk.adapter.AnswerStatTableAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

//答题设置界面
public class AnswerSetFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "AnswerSetFragment";
    private CheckedTextView tv_a, tv_b, tv_c, tv_d, tv_e, tv_f;
    private RelativeLayout rl_a, rl_b, rl_c, rl_d, rl_e, rl_f;
    private ImageView iv_plus, iv_subtract;
    private TextView tv_startAnswer;
    private TextView tv_modify_answer;
    private Context context;
    private RelativeLayout rl_answer_detail;
    private RelativeLayout rl_answer_table;
    private RelativeLayout rl_container;
    private LinearLayout ll_answer_set;
    private ImageView iv_statistics;
    private Chronometer timer;
    /**
     * Offset applied when the chronometer base is set on start. This class only ever sets it to 0,
     * so the count starts from zero.
     */
    private long timeElapsed;
    /**
     * Elapsed-time text captured once when state 2 is first drawn. Null means it is not yet
     * captured, and it is cleared each time the running state is drawn.
     */
    private CharSequence spendTime;
    private TextView tvAccuracy;
    private TextView tvStatistics;
    private TextView tvSpendTime;
    private TextView tvTip;

    private RecyclerView rvDetail;
    private RecyclerView rvTableItem;

    private Quiz quiz;

    /**
     * Set once this panel has ended a question. In state 2 it turns the submit button into
     * next-question and lets that click call startNextQuestion.
     */
    private boolean isNextQuestionShowing;
    /**
     * True while the correct answers of a running question are being edited. State 1 then shows
     * the setting panel instead of the detail panel.
     */
    private boolean isModifingAnswers;

    private View view;
    private AnswerStatAdapter answerStatAdapter;
    private AnswerStatTableAdapter answerStatTableAdapter;

    /**
     * Number of visible options. Hiding the plus and minus buttons at the bounds keeps it between
     * 2 and 6, and sync overwrites it from the question.
     */
    private int answerCount = 4;

    public static AnswerSetFragment newInstance() {
        AnswerSetFragment answerSetFragment = new AnswerSetFragment();
        return answerSetFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        // Lets onResume run one first sync and redraw; later updates come from the streams.
        mIsFristCreate = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root must exist before initView and initListener, which look up and wire its
        // children.
        view = inflater.inflate(R.layout.layout_answerset_fragment, container, false);
        initView();
        initListener();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Makes sure quiz.question exists before any handler below reads its fields.
        checkQuestion();

        // A change in the user list only recounts and redraws. AutoDispose ends the subscription
        // with this fragment's lifecycle.
        SubjectManager.getInstance()
                .subjectUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AnswerSetFragment.this)))
                .subscribe(s -> updateUI());

        SubjectManager.getInstance()
                .subjectQuiz()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AnswerSetFragment.this)))
                .subscribe(s -> {
                    Log.d(TAG, "quiz: " + s);
                    // On a quiz change, scores are recomputed first, then the check boxes are
                    // rebuilt from the question, and only then does the redraw read them.
                    calcularScore();
                    sync();
                    updateUI();
                });
    }

    private void checkQuestion() {
        // A missing question is replaced by an empty one so that later reads of its state and
        // number find an object.
        this.quiz = DataManager.getInstance().getQuiz();
        if (quiz.question == null) {
            quiz.question = new Quiz.Question();
        }
    }

    private boolean mIsFristCreate = true;

    @Override
    public void onResume() {
        super.onResume();
        if (mIsFristCreate) {
            sync();
            updateUI();
            mIsFristCreate = false;
        }
    }

    private void sync() {
        // Reloads the quiz and mirrors its option count and correct answers into the check boxes.
        this.quiz = DataManager.getInstance().getQuiz();
        if (quiz == null || null == this.quiz.question) {
            return;
        }
        this.answerCount = this.quiz.question.answerItemCount;
        //上一题已结束，进入下一题设置
        if (this.quiz.question.state == 2) {
            // A question that has already ended becomes the next one here: state goes back to 0,
            // the number goes up by one, and the boxes are cleared.
            startNextQuestion();
        }
        List<Integer> answers = this.quiz.question.answers;
        // Boxes are cleared before marking so that none stay checked from an earlier question. In
        // state 0 they stay clear.
        clearAllAnswerItems();
        if (this.quiz.question.state == 0) {
            return;
        }
        if (answers != null && !answers.isEmpty()) {
            // Answers are option indexes, 0 for A up to 5 for F; any other value checks nothing.
            for (int answer : answers) {
                switch (answer) {
                    case 0: {
                        tv_a.setChecked(true);
                        break;
                    }
                    case 1: {
                        tv_b.setChecked(true);
                        break;
                    }
                    case 2: {
                        tv_c.setChecked(true);
                        break;
                    }
                    case 3: {
                        tv_d.setChecked(true);
                        break;
                    }
                    case 4: {
                        tv_e.setChecked(true);
                        break;
                    }
                    case 5: {
                        tv_f.setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    private void updateUI() {
        // Only online listeners count: totalCount is all of them, submitedCount those who answered
        // this question, and correctCount those among them who were right.
        List<User> users = DataManager.getInstance().getUsers();
        quiz = DataManager.getInstance().getQuiz();
        Quiz.Question question = quiz.question;
        int submitedCount = 0;
        int totalCount = 0;
        int correctCount = 0;

        for (User u : users) {
            if (!u.isOnline() || !u.isListener()) continue;
            totalCount++;
            if (u.isSubmittedAnswer(question)) {
                submitedCount++;
                if (u.isCorrect(question)) {
                    correctCount++;
                }
            }
        }

        //更新标题
        tvStatistics.setText(getString(R.string.test_answer_statistics, question.questionNum + 1, submitedCount, totalCount));

        //更新计时器
        if (quiz.question.state == 2 && isNextQuestionShowing) {
            // For states 0, 1 and 2, onQuizStateChanged below sets this text again.
            tvSpendTime.setText(getString(R.string.test_spendtime, timer.getText()));
        } else {
            tvSpendTime.setText(R.string.test_spendtime_na);
        }

        //更新正确率
        if (submitedCount == 0) {
            tvAccuracy.setText(R.string.test_accuracy_na);
        } else {
            // Whole-number percentage, rounded down. For example, 3 correct of 4 submitted gives
            // 300 / 4 = 75. The zero check above avoids dividing by zero.
            tvAccuracy.setText(getString(R.string.test_accuracy, correctCount * 100 / submitedCount));
        }

        onQuizStateChanged();
        updateAnswerItems();
        updateSubmitButton();

        updateListAdapter();

        // This tip is set only in the setting state. While answers are being modified,
        // updateSubmitButton sets the tip instead.
        if (quiz.question.state == 0) {
            tvTip.setText(R.string.upime_exam_tip_setting);
        }
    }

    private void updateListAdapter() {
        Quiz.Question question = this.quiz.question;
        // In the setting state both lists are emptied, since no question is running.
        if (question.state == 0) {
            answerStatAdapter.setData(null);
            answerStatTableAdapter.setData(null, question);
            return;
        }

        List<User> users = DataManager.getInstance().getUsers();

        List<User> totalUsers = new ArrayList<>();
        List<User> submitedUsers = new ArrayList<>();

        for (User u : users) {
            if (!u.isOnline() || !u.isListener()) continue;
            totalUsers.add(u);
            if (u.isSubmittedAnswer(question)) {
                submitedUsers.add(u);
            }
        }

        //答题详情
        List<AnswerStatAdapter.Item> detailData = new ArrayList<>();

        // With no correct answers set, the detail list is given an empty list rather than null.
        if (!question.answers.isEmpty()) { //有正确的答案
            boolean multiAnswers = question.isMultiAnswers();
            if (multiAnswers) { //多选题
                // A multiple-answer question gets an extra leading item for the whole set of
                // correct answers, marked as right.
                AnswerStatAdapter.Item itemB = new AnswerStatAdapter.Item(question.answers, true);
                itemB.filterByAnswers(submitedUsers);
                detailData.add(itemB); // 整体统计
            }

            // One item per visible option, each filtered by filterByAnswers against that single
            // option. Only a single-answer question marks its correct option: with correct answer
            // C (index 2) and four options, only the third of four items is marked.
            for (int i = 0; i < question.answerItemCount; i++) {
                //判读是否时正确答案
                List<Integer> answers;
                boolean isRightAnswer = false;
                if (multiAnswers) {
                    isRightAnswer = false;
                    answers = new ArrayList<>();
                    answers.add(i);
                } else {
                    isRightAnswer = i == question.answers.get(0);
                    answers = new ArrayList<>();
                    answers.add(i);
                }

                AnswerStatAdapter.Item item = new AnswerStatAdapter.Item(answers, isRightAnswer);
                item.filterByAnswers(submitedUsers);
                detailData.add(item);
            }
        }

        answerStatAdapter.setData(detailData);

        // The table gets every online listener, whether or not they answered.
        answerStatTableAdapter.setData(totalUsers, this.quiz.question);
    }

    private void initView() {
        tv_a = (CheckedTextView) view.findViewById(R.id.tv_a);
        tv_b = (CheckedTextView) view.findViewById(R.id.tv_b);
        tv_c = (CheckedTextView) view.findViewById(R.id.tv_c);
        tv_d = (CheckedTextView) view.findViewById(R.id.tv_d);
        tv_e = (CheckedTextView) view.findViewById(R.id.tv_e);
        tv_f = (CheckedTextView) view.findViewById(R.id.tv_f);

        rl_a = (RelativeLayout) view.findViewById(R.id.rl_a);
        rl_b = (RelativeLayout) view.findViewById(R.id.rl_b);
        rl_c = (RelativeLayout) view.findViewById(R.id.rl_c);
        rl_d = (RelativeLayout) view.findViewById(R.id.rl_d);
        rl_e = (RelativeLayout) view.findViewById(R.id.rl_e);
        rl_f = (RelativeLayout) view.findViewById(R.id.rl_f);


        //加减号
        iv_plus = (ImageView) view.findViewById(R.id.iv_plus);
        iv_subtract = (ImageView) view.findViewById(R.id.iv_subtract);
        tv_startAnswer = (TextView) view.findViewById(R.id.tv_start);
        tv_modify_answer = (TextView) view.findViewById(R.id.tv_modify_answer);

        ll_answer_set = (LinearLayout) view.findViewById(R.id.ll_answer_set);
        rl_answer_detail = (RelativeLayout) view.findViewById(R.id.rl_answer_detail);
        rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);

        rl_answer_table = (RelativeLayout) view.findViewById(R.id.rl_answer_table);

        iv_statistics = (ImageView) view.findViewById(R.id.iv_statistics);
        timer = view.findViewById(R.id.tv_timer);
        tvStatistics = view.findViewById(R.id.tv_statistics);
        tvSpendTime = view.findViewById(R.id.tv_spendtime);
        rvDetail = view.findViewById(R.id.rvDetail);
        // Detail items scroll horizontally; table rows scroll vertically.
        rvDetail.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        answerStatAdapter = new AnswerStatAdapter();
        rvDetail.setAdapter(answerStatAdapter);
        rvTableItem = view.findViewById(R.id.lv_table_item);
        rvTableItem.setLayoutManager(new LinearLayoutManager(getContext()));
        answerStatTableAdapter = new AnswerStatTableAdapter();
        rvTableItem.setAdapter(answerStatTableAdapter);
        tvAccuracy = view.findViewById(R.id.tv_accuracy);
        tvTip = view.findViewById(R.id.tv_tip);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (v instanceof CheckedTextView) {
            CheckedTextView checkedTextView = (CheckedTextView) v;
            // Toggling an option re-checks whether the submit button can be enabled.
            checkedTextView.toggle();
            updateAnswerItems();
            updateSubmitButton();
        } else if (id == R.id.iv_plus) {
            // The 2 to 6 range is kept only by updateAnswerItems, which hides this button at 6 and
            // the minus button at 2.
            answerCount++;
            updateAnswerItems();
            updateSubmitButton();
        } else if (id == R.id.iv_subtract) {
            answerCount--;
            updateAnswerItems();
            updateSubmitButton();
        } else if (id == R.id.tv_start) {
            onSubmitButtonClick();
        } else if (id == R.id.iv_statistics) {
            //切换统计 列表
            boolean showStat = (rl_container.getVisibility() == View.VISIBLE);
            // Swaps the statistics container and the table, and changes the icon to match the view
            // now shown.
            rl_container.setVisibility(showStat ? View.GONE : View.VISIBLE);
            rl_answer_table.setVisibility(showStat ? View.VISIBLE : View.GONE);
            iv_statistics.setImageResource(showStat ?
                    R.drawable.iv_answer_list :
                    R.drawable.iv_answer_statistics);

        } else if (id == R.id.tv_modify_answer) {
            startModifyAnswer();
        }
    }

    private void onSubmitButtonClick() {
        // The button's meaning depends on the state: start in 0, resubmit or end in 1, and next
        // question in 2.
        Quiz.Question question = quiz.question;
        if (question.state == 0) { //设置界面，点击提交
            startQuiz();
            // Runs after startQuiz. With timeElapsed at 0, the chronometer base becomes the
            // current time.
            timer.setBase(SystemClock.elapsedRealtime() - timeElapsed);
        } else if (question.state == 1) { //答题界面，点击终止
            if (isModifingAnswers) {
                //修改答案中，点击提交
                startQuiz();
                isModifingAnswers = false;
            } else {
                endQuiz();
                // Records that this panel ended the question, so state 2 offers the next one.
                isNextQuestionShowing = true;
            }
        } else { //统计界面，点击下一题
            if (isNextQuestionShowing) {
                //显示当前最后一题最终统计结果，点击下一题
                startNextQuestion();
            }
        }

        // Every branch redraws, including the one that changes nothing.
        updateUI();
    }

    private void startNextQuestion() {
        clearAllAnswerItems();
        // Only local state changes here; no request is sent for the new question until startQuiz.
        quiz.question.state = 0;
        quiz.question.questionNum++;
    }

    private void clearAllAnswerItems() {
        tv_a.setChecked(false);
        tv_b.setChecked(false);
        tv_c.setChecked(false);
        tv_d.setChecked(false);
        tv_e.setChecked(false);
        tv_f.setChecked(false);
    }

    private void startModifyAnswer() {
        //继续更新界面
        isModifingAnswers = true;
        updateUI();
    }

    private void endQuiz() {
        // Reports the question number and its correct answers, then moves to state 2 and scores
        // locally.
        final TestEndRequest request = new TestEndRequest();
        request.testIndex = quiz.question.questionNum;
        request.answers = quiz.question.answers;
        request.send();

        quiz.question.state = 2;
        calcularScore();
        clearAllAnswerItems();
    }

    private void calcularScore() {
        Log.i(TAG, "calcularScore: ");
        this.quiz.questionEndcalc();
    }

    private void startQuiz() {
        // Answers and option count are stored before the request is built, so the request sends
        // the same values the question holds.
        quiz.question.answers = getAnswers();
        quiz.question.answerItemCount = answerCount;

        final TestStartRequest request = new TestStartRequest();
        request.testIndex = quiz.question.questionNum;
        request.answerCount = answerCount;
        request.answers = quiz.question.answers;
        request.send();

        quiz.question.state = 1;
    }

    private void onQuizStateChanged() {
        // Switches between the setting panel and the detail panel, and drives the chronometer.
        switch (quiz.question.state) {
            case 0: {
                tvSpendTime.setText(R.string.test_spendtime_na);
                rl_answer_detail.setVisibility(View.GONE);
                ll_answer_set.setVisibility(View.VISIBLE);
                tv_modify_answer.setVisibility(View.GONE);
            }
            break;
            case 1: {
                if (isModifingAnswers) {
                    tvSpendTime.setText(R.string.test_spendtime_na);
                    rl_answer_detail.setVisibility(View.GONE);
                    ll_answer_set.setVisibility(View.VISIBLE);
                    tv_modify_answer.setVisibility(View.GONE);
                } else {
                    tvSpendTime.setText(R.string.test_spendtime_na);
                    rl_answer_detail.setVisibility(View.VISIBLE);
                    ll_answer_set.setVisibility(View.GONE);
                    tv_modify_answer.setVisibility(View.VISIBLE);

                    // Runs on every redraw in state 1, so spendTime is cleared and start is called
                    // each time. The base itself is set only in onSubmitButtonClick.
                    timeElapsed = 0;
                    spendTime = null;
                    timer.setFormat("%s");
                    timer.start();
                }
            }
            break;
            case 2: {
                rl_answer_detail.setVisibility(View.VISIBLE);
                ll_answer_set.setVisibility(View.GONE);
                // INVISIBLE keeps the modify button's layout space, unlike GONE in state 0.
                tv_modify_answer.setVisibility(View.INVISIBLE);
                // The elapsed text is captured and the chronometer stopped only on the first
                // redraw after the end; later redraws reuse the stored text.
                if (spendTime == null) {
                    spendTime = timer.getText();
                    timer.stop();
                    timer.setBase(SystemClock.elapsedRealtime());
                }
                tvSpendTime.setText(getString(R.string.test_spendtime, spendTime));

            }
            break;
        }
    }

    private void updateAnswerItems() {
        // A and B are always shown. Each later option appears once answerCount reaches its
        // position, so 4 shows A to D.
        rl_a.setVisibility(View.VISIBLE);
        rl_b.setVisibility(View.VISIBLE);
        rl_c.setVisibility(answerCount >= 3 ? View.VISIBLE : View.GONE);
        rl_d.setVisibility(answerCount >= 4 ? View.VISIBLE : View.GONE);
        rl_e.setVisibility(answerCount >= 5 ? View.VISIBLE : View.GONE);
        rl_f.setVisibility(answerCount >= 6 ? View.VISIBLE : View.GONE);

        //减号
        iv_subtract.setVisibility(answerCount > 2 ? View.VISIBLE : View.GONE);
        //加号
        iv_plus.setVisibility(answerCount >= 6 ? View.GONE : View.VISIBLE);
    }

    private void updateSubmitButton() {
        // True when at least one visible option is checked.
        boolean isAnswerValid = !getAnswers().isEmpty();

        if (quiz.question.state == 0) {
            tv_startAnswer.setEnabled(isAnswerValid);
            tv_startAnswer.setText(R.string.test_start_answer);
        } else if (quiz.question.state == 2) {
            // After this panel has ended the question, the button offers the next one and is
            // always enabled.
            if (isNextQuestionShowing) {
                tv_startAnswer.setEnabled(true);
                tv_startAnswer.setText(R.string.test_start_next_test);

            } else {
                tv_startAnswer.setEnabled(isAnswerValid);
                tv_startAnswer.setText(R.string.test_start_answer);
            }
        } else {
            if (isModifingAnswers) {
                tv_startAnswer.setEnabled(isAnswerValid);
                tvTip.setText(R.string.upime_exam_tip_modifying);
                tv_startAnswer.setText(R.string.test_modified);
            } else {
                // While the question runs, ending it is always allowed.
                tv_startAnswer.setEnabled(true);
                tv_startAnswer.setText(R.string.test_end_answer);
            }
        }
    }

    private List<Integer> getAnswers() {
        // Indexes come out in ascending order. Options beyond answerCount are skipped even if
        // still checked: with D checked and minus pressed down to 3, D is left out.
        List<Integer> answers = new ArrayList<>();

        if (tv_a.isChecked()) {
            answers.add(0);
        }
        if (tv_b.isChecked()) {
            answers.add(1);
        }
        if (answerCount > 2) {
            if (tv_c.isChecked()) {
                answers.add(2);
            }
        }
        if (answerCount > 3) {
            if (tv_d.isChecked()) {
                answers.add(3);
            }
        }
        if (answerCount > 4) {
            if (tv_e.isChecked()) {
                answers.add(4);
            }
        }
        if (answerCount > 5) {
            if (tv_f.isChecked()) {
                answers.add(5);
            }
        }

        return answers;
    }

    private void initListener() {
        tv_a.setOnClickListener(this);
        tv_b.setOnClickListener(this);
        tv_c.setOnClickListener(this);
        tv_d.setOnClickListener(this);
        tv_e.setOnClickListener(this);
        tv_f.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
        iv_subtract.setOnClickListener(this);
        tv_startAnswer.setOnClickListener(this);
        iv_statistics.setOnClickListener(this);

        tv_modify_answer.setOnClickListener(this);
    }


    /**
     * Milliseconds since the chronometer base, measured on the same elapsedRealtime clock.
     */
    public long getTimer() {
        return SystemClock.elapsedRealtime() - timer.getBase();
    }
}
