/*
 * Shows a red packet ranking to a listener: a header with the current user's own result and a list
 * of all results. showRanking finds the entry whose loginName equals loginId, fills the header
 * from it, then hands the list to a RankingAdapter. Tapping the close icon asks RedPacketUtil to
 * close.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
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

import cn.briretix.Globals;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.CircleImage;

import java.util.List;

public class RankingForListenerView extends RelativeLayout implements View.OnClickListener {
    Context context;
    View view;
    @BindView(2272)
    ImageView ivClose;

    @BindView(2735)
    TextView tvDetail;
    @BindView(2762)
    TextView tvRanking;
    @BindView(2771)
    TextView tvTopThree;
    @BindView(2279)
    CircleImage ivHead;
    @BindView(2757)
    TextView tvName;
    @BindView(2764)
    TextView tvScore;
    @BindView(2428)
    ListView lvRanking;

    int[] rankingDraw = new int[]{R.drawable.ranking_first, R.drawable.ranking_second, R.drawable.ranking_third};

    public RankingForListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        view = LayoutInflater.from(context).inflate(
                R.layout.layout_redpacket_ranking_listener, this);
        ButterKnife.bind(this, view);
    }

    public void showRanking(List<RankingBean> list, String loginId) {
        RankingBean bean = null;
        //我的信息
        for (RankingBean item : list) {
            // The first match wins, and TextUtils.equals also matches when both values are null.
            // With no match, the header keeps whatever it showed before.
            if (TextUtils.equals(loginId, item.loginName)) {
                bean = item;
                break;
            }
        }
        if (bean != null) {
            // A score of exactly 0 gets the pity text; any other score is formatted into the
            // congratulation string.
            if (bean.score == 0) {
                tvDetail.setText(getResources().getString(R.string.pity));
            } else {
                tvDetail.setText(String.format(getResources().getString(R.string.congratulation), bean.score));
            }
            // Same badge rule as RankingAdapter: ranks 1 to 3 pick a badge background, and other
            // ranks show the number.
            if (bean.ranking > 0 && bean.ranking <= 3) {
                tvTopThree.setBackgroundResource(rankingDraw[bean.ranking - 1]);
            } else {
                tvTopThree.setVisibility(View.GONE);
                tvRanking.setText(String.valueOf(bean.ranking));
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), Res.createTextImage(bean.name));
            UrlImageViewHelper.setUrlDrawable(ivHead, acquireRealImageUrl(bean.displayAvatarUrl), drawable);

            tvName.setText(bean.name);
            tvScore.setText(String.valueOf(bean.score));
        }

        //显示列表 - 去掉手气最佳的一条
        if (bean != null && bean.ranking == 1) {
            // This removes the entry from the caller's list itself, not from a copy, so the
            // first-ranked user appears only in the header.
            list.remove(bean);
        }
        RankingAdapter adapter = new RankingAdapter(context, list);
        lvRanking.setAdapter(adapter);
    }

    @Override
    @OnClick(2272)
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            RedPacketUtil.getInstance().close();
        }
    }

    private String acquireRealImageUrl(String imageUrl) {
        // Empty or null avatar paths become an empty URL without asking the env factory.
        if (TextUtils.isEmpty(imageUrl)){
            return "";
        }else {
            return Globals.INSTANCE.getEnvFactory().acquireImageHead(imageUrl);
        }
    }
}
