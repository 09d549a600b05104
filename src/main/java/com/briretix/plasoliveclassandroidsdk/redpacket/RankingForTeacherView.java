/*
 * Shows a red packet ranking to the teacher. The header holds the summed score of all entries, and
 * the full list is shown through a RankingAdapter. A close icon asks RedPacketUtil to close.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.briretix.plasoliveclassandroidsdk.R;

import java.util.List;

public class RankingForTeacherView extends RelativeLayout implements View.OnClickListener {
    Context context;
    View view;
    @BindView(2272)
    ImageView ivClose;

    @BindView(2772)
    TextView tvTotalScore;
    @BindView(2428)
    ListView lvRanking;

    public RankingForTeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        view = LayoutInflater.from(context).inflate(
                R.layout.layout_redpacket_ranking, this);
        ButterKnife.bind(this, view);
    }

    public void showRanking(List<RankingBean> list) {
        // Example: scores 3, 0 and 5 put 8 into the lost string; an empty list gives 0.
        String mStatus = String.format(getResources().getString(R.string.lost), totalScore(list));
        tvTotalScore.setText(mStatus);
        // Unlike the listener view, no entry is removed, so the first-ranked entry stays in the
        // list.
        RankingAdapter adapter = new RankingAdapter(context, list);
        lvRanking.setAdapter(adapter);
    }

    @Override
    @OnClick(2272)
    public void onClick(View v) {
        // Only the close icon reaches this through the binding; any other view id is ignored.
        if (v.getId() == R.id.ivClose) {
            RedPacketUtil.getInstance().close();
        }
    }

    private int totalScore(List<RankingBean> list) {
        int score = 0;
        for (RankingBean bean : list) {
            score += bean.score;
        }
        return score;
    }
}
