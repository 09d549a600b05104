/*
 * Groups a quiz's online listeners into score bands (all correct, passed, not passed, all wrong,
 * no answer) and shows each band as an expandable RecyclerView row. setData rebuilds the bands
 * through initItems for the question count, places each user with getScoreType, sorts the bands
 * and refreshes the list. Each Item then turns the question count into a score range, a label, a
 * colour and a head count. Item and VH are inner classes, so they read the adapter's context for
 * strings and animations. Tapping a row's header shows or hides a nested list of that band's
 * users.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreListDetailAdapter extends RecyclerView.Adapter<ScoreListDetailAdapter.VH> {
    /**
     * Supplies every string, colour and animation used by Item and VH.
     */
    private final Context context;
    //Integer key   0全对  1通过  2未通过 3全错 4未答题人员
    Map<Integer, Item> mItemMap;

    /**
     * The rows shown, in band order after sortList; rebuilt from mItemMap's values on each
     * setData.
     */
    public List<Item> mItems;
    /**
     * Question count from the last setData.
     */
    private int testCount;

    /**
     * Builds a sample list holding one all-correct band for 20 questions with five empty users; it
     * does not touch mItems or mItemMap.
     */
    public List<ScoreListDetailAdapter.Item> test() {
        List<ScoreListDetailAdapter.Item> list = new ArrayList<>();
        ScoreListDetailAdapter.Item item = new ScoreListDetailAdapter.Item(
                ScoreListDetailAdapter.Item.LB_ALL_CORRECT,
                20
        );
        User user = new User();
        item.addUser(user);
        User user1 = new User();
        item.addUser(user1);
        User user2 = new User();
        item.addUser(user2);
        User user3 = new User();
        item.addUser(user3);
        User user4 = new User();
        item.addUser(user4);
        list.add(item);
        return list;
    }

    public ScoreListDetailAdapter(Context context) {
        this.context = context;
        mItems = new ArrayList<>();
        mItemMap = new HashMap<>();
    }

    /**
     * One score band: label picks the band, count holds the quiz's question count rather than the
     * number of users, and users collects the members placed by setData.
     */
    public class Item {
        public int count;//0  data = count

        public static final int LB_ALL_CORRECT = 0;
        public static final int LB_PASSED = 1;
        public static final int LB_UNPASSED = 2;
        public static final int LB_ALL_WRONG = 3;
        public static final int LB_ALL_NO_QUEsTION = 4;
        private int label ;
        public List<User> users;
        public int colorFlag;

        /**
         * Lowest score in the band, or -1 when the band has no numeric range, as for the no-answer
         * band or a band too small for the count. For 5 questions, passed gives 5/2+1 = 3 and not
         * passed gives 1.
         */
        public int getLow() {
            switch (this.label) {
                case LB_ALL_CORRECT:
                    return count;//全对
                case LB_PASSED:
                    return getPassedLow();//通过
                case LB_UNPASSED:
                    return getUnPassedLow();//未通过
                case LB_ALL_WRONG:
                    return 0;//全错
            }
            return -1;
        }

        /**
         * Not-passed scores start at 1 whenever the band can exist, that is for more than 2
         * questions.
         */
        private int getUnPassedLow() {
            if (count <= 2) {
                return -1;
            }
            return 1;
        }

        /**
         * Highest score in the band, with -1 as in getLow. For 5 questions, passed gives 5-1 = 4
         * and not passed gives 5/2 = 2, so the bands read 3 to 4 and 1 to 2, matching
         * getScoreType.
         */
        public int getHigh() {
            switch (this.label) {
                case LB_ALL_CORRECT:
                    return count;//全对
                case LB_PASSED:
                    return getPassedHigh();//通过
                case LB_UNPASSED:
                    return getUnPassedHigh();//未通过
                case LB_ALL_WRONG:
                    return 0;//全错
            }
            return -1;
        }

        /**
         * With 3 questions only a score of 1 fails, since getScoreType passes scores above 3/2 =
         * 1.
         */
        private int getUnPassedHigh() {
            if (this.count <= 2) {
                return -1;
            } else if (this.count == 3) {
                return 1;
            } else {
                return this.count / 2;
            }
        }

        /**
         * Passing stops one below the full count, which belongs to the all-correct band; 2
         * questions give 1 and 3 give 2.
         */
        private int getPassedHigh() {
            if (count <= 1) {
                return -1;
            }
            if (count == 2) {
                return 1;
            }
            if (count == 3) {
                return 2;
            } else {
                return count - 1;
            }
        }

        /**
         * Passing starts just above half the count: 4 questions give 4/2+1 = 3, which equals
         * getPassedHigh, so a single score is shown.
         */
        private int getPassedLow() {
            if (count <= 1) {
                return -1;
            }
            if (count == 2) {
                return 1;
            }
            if (count == 3) {
                return 2;
            } else {
                return count / 2 + 1;
            }
        }


        public Item(int label, int count) {
            this.label = label;
            this.count = count;
            users = new ArrayList<>();
        }

        /**
         * Chooses among three strings: the none string when count is 0 or either bound is -1, a
         * single score when the bounds match (all correct shows count, all wrong shows 0), and
         * otherwise a low-to-high range.
         */
        public String getScore() {
            if (count == 0) {
                return context.getString(R.string.test_score_label_none);
            }
            int high = getHigh();
            int low = getLow();
            if (high != -1
                    && low != -1) {
                if (high == low) {
                    return context.getString(R.string.test_score_label, high);
                }
                return context.getString(R.string.test_score_label_range, low , high);
            }
            return context.getString(R.string.test_score_label_none);
        }

        public void addUser(User user) {
            users.add(user);
        }

        public String getLabel() {
            switch (label) {
                case LB_ALL_CORRECT:
                    return context.getString(R.string.test_all_correct);
                case LB_PASSED:
                    return context.getString(R.string.test_passed);
                case LB_UNPASSED:
                    return context.getString(R.string.test_unpassed);
                case LB_ALL_WRONG:
                    return context.getString(R.string.test_all_wrong);
            }
            return context.getString(R.string.test_unanswer);
        }

        public int getIntLabel() {
            return label;
        }

        /**
         * Header text: the score part from getScore, dropped when it equals the none string,
         * followed by the band name, so the no-answer band shows only its name.
         */
        public String getListLable() {
            String score = getScore();
            if (TextUtils.equals(score, context.getString(R.string.test_score_label_none))) {
                score = "";
            }
            return score + getLabel();
        }

        /**
         * Counts band members, not questions.
         */
        public String getNum() {
            return users.size() + "人";
        }

        /**
         * Labels outside the four scored bands fall back to the all-wrong colour.
         */
        public int getColor() {
            switch (label) {
                case LB_ALL_CORRECT:
                    return context.getResources().getColor(R.color.color_A9F4B7);
                case LB_PASSED:
                    return context.getResources().getColor(R.color.color_3DCCE7);
                case LB_UNPASSED:
                    return context.getResources().getColor(R.color.color_BFFFF5);
                case LB_ALL_WRONG:
                    return context.getResources().getColor(R.color.color_4E56A9);
            }
            return context.getResources().getColor(R.color.color_4E56A9);
        }
    }

    /**
     * HashMap.values() gives no guaranteed order, so mItems is sorted by label to show bands 0 to
     * 4 in turn; null items compare equal and are left in place.
     */
    private void sortList() {
        if (mItems == null) {
            return;
        }
        Collections.sort(mItems, new Comparator<Item>() {
            @Override
            public int compare(Item o1, Item o2) {
                if (o1 == null || o2 == null)
                    return 0;
                if (o1.label == o2.label) {
                    return 0;
                }
                return o1.label > o2.label ? 1 : -1;
            }
        });
    }

    /**
     * Every band is recreated for testCount before users are placed, so members from an earlier
     * call are not shown again.
     */
    public void setData(int testCount, List<User> userList) {
        this.testCount = testCount;
        initItems(testCount);
        if (userList != null) {
            for (User user : userList) {
                // Only online listeners are counted; anyone else is skipped.
                if (user.isOnline()
                        && user.isListener()) {
                    int score = user.getQuizScore();
                    int type = getScoreType(testCount, score);
                    // A zero score with no quiz record means the user never answered, so they go
                    // to the no-answer band instead of all wrong.
                    if (score == 0 && user.quizIsNull()) {
                        type = Item.LB_ALL_NO_QUEsTION;
                    }
                    Item item = mItemMap.get(type);
                    // A type missing from mItemMap, such as a band removed for a small question
                    // count, leaves the user out of every row.
                    if (item != null) {
                        item.addUser(user);
                    }
                }
            }
        }
        sortList();
        notifyDataSetChanged();
    }

    /**
     * Zero questions leaves the list empty. Otherwise all five bands are created and those that
     * cannot occur are removed: with 1 question a score is either full or 0, so passed and not
     * passed go; with 2 questions a score of 1 passes, so only not passed goes.
     */
    private void initItems(int testCount) {
        if (testCount == 0) {
            mItems.clear();
            return;
        }
        mItemMap.put(
                Item.LB_ALL_CORRECT,
                new Item(
                        Item.LB_ALL_CORRECT,
                        testCount
                )
        );
        mItemMap.put(
                Item.LB_PASSED,
                new Item(
                        Item.LB_PASSED,
                        testCount
                )
        );
        mItemMap.put(
                Item.LB_UNPASSED,
                new Item(
                        Item.LB_UNPASSED,
                        testCount
                )
        );
        mItemMap.put(
                Item.LB_ALL_WRONG,
                new Item(
                        Item.LB_ALL_WRONG,
                        testCount
                )
        );
        mItemMap.put(
                Item.LB_ALL_NO_QUEsTION,
                new Item(
                        Item.LB_ALL_NO_QUEsTION,
                        testCount
                )
        );
        if (testCount <= 1) {
            mItemMap.remove(Item.LB_PASSED);
            mItemMap.remove(Item.LB_UNPASSED);
        } else if (testCount == 2) {
            mItemMap.remove(Item.LB_UNPASSED);
        }
        // Refilled from the map here; sortList then orders it.
        mItems.clear();
        mItems.addAll(mItemMap.values());
    }

    /**
     * Starts at all wrong, and a score equal to testCount always returns all correct. For 2
     * questions a score of 1 passes. Above 2, div is half rounded down: for 5 questions div = 2,
     * so 3 and 4 pass, 1 and 2 fail and 0 is all wrong. With 1 question or fewer only all correct
     * or all wrong can result.
     */
    private int getScoreType(int testCount, int score) {
        int type = Item.LB_ALL_WRONG;
        if (testCount == 2) {
            if (score == 1) {
                type = Item.LB_PASSED;
            }
        } else if (testCount > 2) {
            int div = testCount / 2;
            if (score > div) {
                type = Item.LB_PASSED;
            } else {
                type = (score <= div && score > 0) ? Item.LB_UNPASSED : Item.LB_ALL_WRONG;
            }
        }
        return score == testCount ? Item.LB_ALL_CORRECT : type;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_score_list_item, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Positions come from RecyclerView and stay below getItemCount, which is mItems.size().
        Item item = getItem(position);
        if (item != null) {
            holder.bind(item);
        }
    }

    /**
     * Row holder; the header layout is its only click target and toggles the band's user list.
     */
    class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTvType;
        TextView mTvNum;
        LinearLayout mLlType;
        RecyclerView mRvUserScore;
        AnswerUserStatTableAdapter mAdapter;
        ImageView mIvOpen;

        /**
         * The nested list and its adapter are created once per holder and refilled in bind,
         * because holders are reused across bands.
         */
        public VH(@NonNull View itemView) {
            super(itemView);
            mTvType = itemView.findViewById(R.id.tv_type);
            mTvNum = itemView.findViewById(R.id.tv_num);
            mLlType = itemView.findViewById(R.id.ll_type);
            mRvUserScore = itemView.findViewById(R.id.rv_user_score);
            mRvUserScore.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            mAdapter = new AnswerUserStatTableAdapter();
            mRvUserScore.setAdapter(mAdapter);
            mLlType.setOnClickListener(this);
            mIvOpen = itemView.findViewById(R.id.iv_open);
        }

        public void bind(Item item) {
            if (item == null) {
                return;
            }
            String listLabel = item.getListLable();
            String num = item.getNum();
            mTvType.setText(listLabel);
            mTvNum.setText(num);
            // Hands the band's users and label to the nested adapter for the expanded table.
            mAdapter.setData(item.users, item.label);
            // Empty bands hide the arrow and stop the header from toggling; the else branch
            // restores both, since a recycled holder may last have shown an empty band.
            if (item.users == null
                    || item.users.size() == 0) {
                mIvOpen.setVisibility(View.GONE);
                mLlType.setClickable(false);
            } else {
                mIvOpen.setVisibility(View.VISIBLE);
                mLlType.setClickable(true);
            }
        }

        @Override
        public void onClick(View v) {
            // The nested list's visibility is the only open or closed state; bind does not reset
            // it, so it carries over when a holder is reused. The arrow rotates left on opening
            // and right on closing.
            if (mRvUserScore.getVisibility() == View.GONE) {
                mRvUserScore.setVisibility(View.VISIBLE);
                Animation open = AnimationUtils.loadAnimation(context, R.anim.rotate_left_90);
                mIvOpen.startAnimation(open);
            } else {
                mRvUserScore.setVisibility(View.GONE);
                Animation close = AnimationUtils.loadAnimation(context, R.anim.rotate_right_90);
                mIvOpen.startAnimation(close);
            }
        }
    }

    private Item getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
