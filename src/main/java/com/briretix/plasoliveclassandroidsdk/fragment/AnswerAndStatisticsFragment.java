/*
 * Fragment with two tabs, answer set and score statistics, that swaps one child fragment inside
 * ll_container. onCreateView inflates the layout, finds the views, routes their clicks to this
 * fragment's onClick and shows the answer set first. currentAnswerPage records which tab is
 * showing. A click on the other tab flips it, toggles the enabled state of the two tab labels and
 * replaces the child fragment. Exit and hide clicks are passed on to the AnswerPageEvent listener
 * when one has been set. Each child fragment is created on first use and reused afterwards.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.skin.SkinManager;

public class AnswerAndStatisticsFragment extends Fragment implements View.OnClickListener {
    private View view;
    private Context context;
    private LinearLayout ll_exit;
    /**
     * Created lazily in showAnswerSet and reused on later switches back to the answer tab.
     */
    AnswerSetFragment answerSetFragment;
    private TextView tv_answer;
    private TextView tv_score_statistics;
    private RelativeLayout rl_answer;
    private RelativeLayout rl_score_statistics;
    private RelativeLayout rl_hide;
    ScoreStatisticsFragment scoreStatisticsFragment;
    /**
     * True while the answer tab is showing. It is reset in onCreate, which matches the
     * showAnswerSet call in onCreateView.
     */
    private boolean currentAnswerPage = true;
    /**
     * Host callback for exit and hide; while it is null, those two clicks do nothing.
     */
    public AnswerPageEvent answerPageEvent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        currentAnswerPage = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_answerpage, container, false);
        initView();
        initListener();
        showAnswerSet();
        return view;
    }

    private void initView() {
        tv_answer = view.findViewById(R.id.tv_answer);
        tv_score_statistics = view.findViewById(R.id.tv_score_statistics);

        ll_exit = view.findViewById(R.id.ll_exit);
        rl_answer = view.findViewById(R.id.rl_answer);
        rl_score_statistics = view.findViewById(R.id.rl_score_statistics);
        rl_hide = view.findViewById(R.id.rl_hide);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Separate ifs, but a view has one id, so at most one branch runs per click.
        if (id == R.id.ll_exit) {
            if (answerPageEvent != null) answerPageEvent.exit();
        }
        if (id == R.id.rl_hide) {
            if (answerPageEvent != null) answerPageEvent.hide();
        }
        if (id == R.id.rl_answer) {
            // A click on the tab already showing is ignored, so nothing is replaced twice. For
            // example, false becomes true, the answer label is enabled, the statistics label is
            // disabled and the answer set replaces the statistics.
            if (!currentAnswerPage) {
                currentAnswerPage = !currentAnswerPage;
                tv_answer.setEnabled(true);
                tv_score_statistics.setEnabled(false);
                showAnswerSet();
            }
        }
        if (id == R.id.rl_score_statistics) {
            // Mirror of the answer branch: it runs only when leaving the answer tab for
            // statistics.
            if (currentAnswerPage) {
                currentAnswerPage = !currentAnswerPage;
                tv_answer.setEnabled(false);
                tv_score_statistics.setEnabled(true);
                showScoreStatistics();
            }
        }
    }

    private void showAnswerSet() {
        if (answerSetFragment == null) {
            answerSetFragment = AnswerSetFragment.newInstance();
        }
        // replace removes whatever child currently sits in ll_container and tags the new one with
        // its simple class name. commit schedules the change rather than running it at once.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ll_container, answerSetFragment, AnswerSetFragment.class.getSimpleName()).commit();
    }

    private void showScoreStatistics() {
        if (scoreStatisticsFragment == null) {
            scoreStatisticsFragment = ScoreStatisticsFragment.newInstance();
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ll_container, scoreStatisticsFragment, ScoreStatisticsFragment.class.getSimpleName()).commit();
    }

    /**
     * Must run after initView, because it uses the fields that initView fills.
     */
    private void initListener() {
        ll_exit.setOnClickListener(this);
        rl_answer.setOnClickListener(this);
        rl_score_statistics.setOnClickListener(this);
        rl_hide.setOnClickListener(this);
    }

    /**
     * Implemented by the host to close or hide this panel; it is registered through
     * setAnswerPageEvent.
     */
    public interface AnswerPageEvent {
        /**
         * 退出
         */
        void exit();

        /**
         * 隐藏
         */
        void hide();
    }

    public void setAnswerPageEvent(AnswerPageEvent answerPageEvent) {
        this.answerPageEvent = answerPageEvent;
    }

    /**
     * 修改控件文字颜色
     */
    private void setTextColor(boolean isAnswerCheck) {
        // Gives the title colour to the selected tab and the sub colour to the other through
        // SkinManager. For example, true colours the answer label as title and the statistics
        // label as sub.
        int answerSkinColor = isAnswerCheck ? R.color.text_color_title : R.color.text_color_sub;
        SkinManager.get().setTextViewColor(tv_answer, answerSkinColor);
        int scoreSkinColor = isAnswerCheck ? R.color.text_color_sub : R.color.text_color_title;
        SkinManager.get().setTextViewColor(tv_score_statistics, scoreSkinColor);
    }
}
