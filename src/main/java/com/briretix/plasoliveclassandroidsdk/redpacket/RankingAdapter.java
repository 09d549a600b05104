/*
 * ListView adapter that turns each RankingBean into a row with a ranking badge or number, a head
 * image, a name and a score. Each getView call inflates a fresh row, so convertView is never
 * reused. The adapter reads the list it was given without copying it.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.briretix.Globals;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.CircleImage;

import java.util.List;

public class RankingAdapter extends BaseAdapter {

    private Context mContext;
    private List<RankingBean> data;
    /**
     * Badge backgrounds for ranks 1 to 3, indexed by rank minus one.
     */
    int[] rankingDraw = new int[]{R.drawable.ranking_first, R.drawable.ranking_second, R.drawable.ranking_third};

    public RankingAdapter(Context context, List<RankingBean> list) {
        mContext = context;
        data = list;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingBean bean = data.get(position);
        int ranking = bean.ranking;
        View itemView = View.inflate(mContext, R.layout.layout_redpacket_ranking_item, null);
        TextView tvRanking = itemView.findViewById(R.id.tvRanking);
        TextView tvTopThree = itemView.findViewById(R.id.tvTopThree);
        CircleImage ivHead = itemView.findViewById(R.id.ivHead);
        TextView tvName = itemView.findViewById(R.id.tvName);
        TextView tvScore = itemView.findViewById(R.id.tvScore);
        // Example: ranking 2 uses ranking_second as the badge; ranking 4, or 0 and below, hides
        // the badge and writes the number instead.
        if (ranking <= 3 && ranking >= 1) {
            tvTopThree.setBackgroundResource(rankingDraw[ranking - 1]);
        } else {
            tvTopThree.setVisibility(View.GONE);
            tvRanking.setText(String.valueOf(ranking));
        }

        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), Res.createTextImage(bean.name));
        UrlImageViewHelper.setUrlDrawable(ivHead, acquireRealImageUrl(bean.displayAvatarUrl), drawable);
        // An offline entry is shown with the Res.grey result of the name image, even though the
        // URL image request has already been started above.
        if (bean.onLine == 0) {
            ivHead.setImageBitmap(Res.grey(drawable.getBitmap()));
        }

        tvName.setText(bean.name);
        tvScore.setText(String.valueOf(bean.score));

        return itemView;
    }

    private String acquireRealImageUrl(String imageUrl) {
        // TextUtils.isEmpty treats null like an empty string, so a bean without an avatar path
        // gets an empty URL and no env factory lookup.
        if (TextUtils.isEmpty(imageUrl)){
            return "";
        }else {
            return Globals.INSTANCE.getEnvFactory().acquireImageHead(imageUrl);
        }
    }
}
