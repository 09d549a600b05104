/*
 * Shows quiz score statistics for the current quiz, both as a horizontal per-score list and as a
 * vertical table paired with a pie chart of how many users fall under each score label. Views and
 * adapters are built once in onCreateView, and the chart styling is set there too. After the
 * activity is created, updateUI runs once and again on every quiz or user-list emission. Each run
 * reads the quiz and users from DataManager, feeds both adapters, then rebuilds the pie from the
 * table adapter's items. The statistics icon switches between the detail panel and the table
 * panel.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.adapter.ScoreDetailAdapter;
import com.briretix.plasoliveclassandroidsdk.adapter.ScoreListDetailAdapter;
import com.briretix.plasoliveclassandroidsdk.skin.SkinManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ScoreStatisticsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ScoreStatisticsFragment";

    public static ScoreStatisticsFragment newInstance() {
        return new ScoreStatisticsFragment();
    }

    /**
     * Captured in onCreate, which runs before onCreateView, so it is already set when initView's
     * first dealPieView call resolves colors from it.
     */
    private Context context;
    private View view;
    private TextView tvCount;
    private ImageView iv_statistics;
    /**
     * The detail panel and ll_statistics_table are shown one at a time; onClick keeps exactly one
     * of them visible.
     */
    private LinearLayout rl_statistics_detail;
    private LinearLayout ll_statistics_table;
    private RecyclerView rvScoreDetail;
    private ScoreDetailAdapter scoreDetailAdapter;

    /**
     * Vertical table whose adapter items are also the source of the pie chart slices.
     */
    private RecyclerView mRvScoreTable;
    private ScoreListDetailAdapter mScoreListAdpater;
    private PieChart mPcCircle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_scoretatistics_fragment, container, false);
        // Must follow initView, because the listener is attached to iv_statistics, which initView
        // looks up.
        initView();
        initListener();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The emitted quiz is ignored; updateUI re-reads everything from DataManager. Both
        // subscriptions are tied to this fragment's lifecycle through AutoDispose, and results
        // arrive on the main thread.
        SubjectManager.getInstance().subjectQuiz()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(quiz -> {
                    updateUI();
                });


        SubjectManager.getInstance().subjectUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(userList -> {
                    updateUI();
                });

        // Draws the state already held by DataManager right away, without waiting for a subject to
        // emit.
        updateUI();
    }

    private void initView() {
        tvCount = view.findViewById(R.id.tv_count);
        iv_statistics = view.findViewById(R.id.iv_statistics);
        rl_statistics_detail = view.findViewById(R.id.rl_statistics_detail);
        ll_statistics_table = view.findViewById(R.id.rl_statistics_table);
        rvScoreDetail = view.findViewById(R.id.rvScoreDetail);
        // Horizontal strip of score entries, fed the same count and user list as the table.
        rvScoreDetail.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        scoreDetailAdapter = new ScoreDetailAdapter(getContext());
        rvScoreDetail.setAdapter(scoreDetailAdapter);

        mRvScoreTable = view.findViewById(R.id.lv_score_table);
        mRvScoreTable.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mScoreListAdpater = new ScoreListDetailAdapter(getContext());
        mRvScoreTable.setAdapter(mScoreListAdpater);

        // Legend and description are blanked and percent values enabled, so slices show shares of
        // the total rather than raw user counts.
        mPcCircle = view.findViewById(R.id.pc_circle);
        Legend legend = mPcCircle.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        mPcCircle.getDescription().setText("");
        mPcCircle.setUsePercentValues(true);
        mPcCircle.setClickable(false);
        mPcCircle.getLegend().setEnabled(false);
        // Draws the chart from whatever items the table adapter holds before any quiz data has
        // been set.
        dealPieView();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // If the detail panel is visible, it is hidden, the table is shown and the icon becomes
        // iv_answer_list; otherwise the reverse happens.
        if (id == R.id.iv_statistics) {
            boolean tableIsVisible = rl_statistics_detail.getVisibility() == View.VISIBLE;
            rl_statistics_detail.setVisibility(tableIsVisible ? View.GONE : View.VISIBLE);
            ll_statistics_table.setVisibility(tableIsVisible ? View.VISIBLE : View.GONE);
            iv_statistics.setImageResource(tableIsVisible ? R.drawable.iv_answer_list : R.drawable.iv_answer_statistics);

        }
    }


    private void updateUI() {
        Quiz quiz = DataManager.getInstance().getQuiz();
        // With no quiz or no question, nothing is updated and the views keep their previous
        // content.
        if (quiz == null || quiz.question == null) return;
        List<User> userlist = DataManager.getInstance().getUsers();
        // The number of ended questions is shown as the count and passed to both adapters.
        int quizCount = quiz.question.getQuestionNumEnded();
        tvCount.setText(String.valueOf(quizCount));
        scoreDetailAdapter.setData(quizCount, userlist);  // 有TAB
        mScoreListAdpater.setData(quizCount, userlist);  // 表
        // Must come after mScoreListAdpater.setData, because dealPieView reads the adapter's
        // mItems that setData produces.
        dealPieView();
    }

    private void dealPieView() {
        List<PieEntry> pieList = new ArrayList<>();
        // Reads the adapter's items directly, so the chart always mirrors the table's current
        // grouping.
        List<ScoreListDetailAdapter.Item> mScoreListItems = mScoreListAdpater.mItems;
        PieDataSet dataSet = new PieDataSet(pieList, "");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < mScoreListItems.size(); i++) {
            ScoreListDetailAdapter.Item item = mScoreListItems.get(i);
            // Items with no users are left out, so a label with zero users gets no slice at all.
            if (item == null || item.users == null || item.users.size() == 0) continue;
            // Label 4 is excluded even when it has users. For example, labels 1, 2, 3 and 4
            // holding 3, 0, 5 and 2 users give two slices, 3 and 5, shown as 37.5% and 62.5%.
            boolean is4Star = item.getIntLabel() == 4;
            if (is4Star) {
                // 不显示4星的饼状图
                continue;
            }
            // Each slice value is the user count for that label.
            float yvalue = item.users.size();
            pieList.add(new PieEntry(yvalue, item.getLabel(), null));
            // A color is added only when an entry is added, so colors stay index-aligned with
            // pieList.
            colors.add(item.getColor());
        }
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        // Values and labels are both drawn outside the slices, joined to them by value lines whose
        // two segment lengths are set below.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLinePart1Length(0.6f);
        dataSet.setValueLinePart2Length(0.9f);
        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);
        // Combined with setUsePercentValues(true), this formats each value as a percentage of the
        // visible slices' total.
        pieData.setValueFormatter(new PercentFormatter(mPcCircle));
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(context.getResources().getColor(R.color.text_color_title));
        // 字体颜色
        mPcCircle.setEntryLabelColor(context.getResources().getColor(R.color.text_color_title));

        mPcCircle.setData(pieData);
        // Disabling the hole draws a solid pie rather than a ring.
        mPcCircle.setDrawHoleEnabled(false);

        //更新皮肤颜色
        SkinManager.get().setSkinViewResource(mPcCircle, "color", R.color.text_color_title);
    }


    private void initListener() {
        // The fragment itself handles the click and dispatches on the view id in onClick.
        iv_statistics.setOnClickListener(this);
    }

}
