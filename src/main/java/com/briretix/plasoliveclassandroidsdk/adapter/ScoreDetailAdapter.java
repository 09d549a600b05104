/*
 * Groups online listeners into four fixed quiz-result rows (all correct, passed, not passed, all
 * wrong). Each row shows its colour, label, score range, head count and a nested list of avatars.
 * setData records the test count, empties every bucket and files users by the label getScoreType
 * returns. Each row then reads its bucket through Item, whose range methods turn testCount into
 * the span of scores that getScoreType sends to that bucket. testCount is shared by the bucketing
 * and the labels, so setData must run before bound rows show meaningful text.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreDetailAdapter extends RecyclerView.Adapter<ScoreDetailAdapter.VH> {
    /**
     * Maps each label constant to its bucket so setData can file a user under the label
     * getScoreType returns.
     */
    Map<Integer, Item> mItemMap;
    private final Context context;
    private Item allRight;
    private Item passed;
    private Item unPassed;
    private Item allWrong;

    /**
     * Number of questions in the quiz; zero makes every row's score text the "none" string.
     */
    private int testCount;

    public ScoreDetailAdapter(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        // The four buckets live as long as the adapter; setData clears and refills their user
        // lists in place.
        allRight = new Item(Item.LB_ALL_CORRECT, resources.getColor(R.color.color_A9F4B7));
        passed = new Item(Item.LB_PASSED, resources.getColor(R.color.color_3DCCE7));
        unPassed = new Item(Item.LB_UNPASSED, resources.getColor(R.color.color_BFFFF5));
        allWrong = new Item(Item.LB_ALL_WRONG, resources.getColor(R.color.color_4E56A9));

        mItemMap = new HashMap<>();
        mItemMap.put(Item.LB_ALL_CORRECT, allRight);
        mItemMap.put(Item.LB_PASSED, passed);
        mItemMap.put(Item.LB_UNPASSED, unPassed);
        mItemMap.put(Item.LB_ALL_WRONG, allWrong);

    }

    public void setData(int testCount, List<User> listeners) {
        this.testCount = testCount;
        // With a zero count or no list the method returns before clearing, so the buckets and rows
        // keep their earlier contents and no refresh is posted.
        if (testCount == 0 || listeners == null) {
            return;
        }
        clearData();
        for (User listener : listeners) {
            // Only online users who are also listeners are counted; anyone else appears in no row.
            if (!listener.isOnline()) {
                continue;
            }
            if (!listener.isListener()) {
                continue;
            }
            int quizScore = listener.getQuizScore();
            int label = getScoreType(testCount, quizScore);
            // A zero score with quizIsNull true is skipped, so zero scores are filed under all
            // wrong only when quizIsNull is false.
            if (quizScore == 0 && listener.quizIsNull()) {
                //为quiz_score为0可能是未答过题也可能是答错
                continue;
            }
            // getScoreType returns only the four label constants, so every counted user finds a
            // bucket here.
            Item item = mItemMap.get(label);
            if (item != null) {
                item.addUser(listener);
            }
        }
        // One full refresh redraws all four rows, since any bucket may have changed.
        notifyDataSetChanged();
    }

    private void clearData() {
        allRight.users.clear();
        passed.users.clear();
        unPassed.users.clear();
        allWrong.users.clear();
    }

    /**
     * 获得分数等级
     */
    private int getScoreType(int testCount, int quizScore) {
        // Starts from a default for two questions, refines it above two and lets an exact match
        // win last; e.g. with 5 questions, half is 2, scores 1–2 give not passed, 3–4 passed, 5
        // all correct and 0 all wrong.
        int label;
        // With two questions one right answer is a pass; for every other count this default is all
        // wrong.
        if (testCount == 2 && quizScore == 1) {
            label = Item.LB_PASSED;
        } else {
            label = Item.LB_ALL_WRONG;
        }
        // Halving is integer division: with 4 questions 1–2 is not passed and 3 is passed, with 3
        // questions 1 is not passed and 2 passed; a score above testCount also lands in passed
        // here.
        if (testCount > 2) {
            if (quizScore <= testCount / 2 && quizScore > 0) {
                label = Item.LB_UNPASSED;
            } else if (quizScore > testCount / 2 && quizScore > 0) {
                label = Item.LB_PASSED;
            }
        }
        // Checked last so it overrides both earlier rules; with one question a score of 1 is all
        // correct and 0 all wrong.
        if (quizScore == testCount) {
            label = Item.LB_ALL_CORRECT;
        }
        return label;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_score_detail_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Item item = getItem(position);
        if (item != null) {
            holder.bind(item);
        }
    }

    /**
     * Position order matches the label constants 0 to 3; any other position gives null and that
     * row is left unbound.
     */
    private Item getItem(int position) {
        switch (position) {
            case 0:
                return allRight;
            case 1:
                return passed;
            case 2:
                return unPassed;
            case 3:
                return allWrong;
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        // Always four rows, even when every bucket is empty.
        return 4;
    }

    class VH extends RecyclerView.ViewHolder {
        TextView tvCount;
        TextView tvLabel;
        RecyclerView rvAvatar;
        TextView tvScore;
        View vColorFlag;
        AvatarAdapter adapter;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvLabel = itemView.findViewById(R.id.tv_label);
            tvScore = itemView.findViewById(R.id.tv_score);
            vColorFlag = itemView.findViewById(R.id.view_color);
            rvAvatar = itemView.findViewById(R.id.lv_head);
            // Each row owns one avatar list and adapter, made once per holder and refilled on
            // every bind.
            rvAvatar.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            adapter = new AvatarAdapter();
            rvAvatar.setAdapter(adapter);
        }

        public void bind(Item item) {
            tvCount.setText(String.valueOf(item.users.size()));
            tvScore.setText(item.getScore());
            vColorFlag.setBackgroundColor(item.colorFlag);
            tvLabel.setText(item.getLabel());
            // The avatar adapter gets the bucket's own list rather than a copy, so a later
            // clearData empties it too; the notify call redraws the avatars.
            adapter.users = item.users;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inner class, so its label and range text can read the outer testCount and context.
     */
    public class Item {
        public static final int LB_ALL_CORRECT = 0;
        public static final int LB_PASSED = 1;
        public static final int LB_UNPASSED = 2;
        public static final int LB_ALL_WRONG = 3;
        /**
         * One of the LB_ constants; it selects the branch in the range and label methods.
         */
        private int label;
        public int colorFlag;
        public List<User> users;

        /**
         * Lowest score this bucket holds at the current testCount, or -1 when the bucket cannot
         * occur at that count.
         */
        public int getLow() {
            switch (label) {
                case LB_ALL_CORRECT:
                    return testCount;
                case LB_PASSED:
                    return getPassedLow();
                case LB_UNPASSED:
                    return getUnPassedLow();
                case LB_ALL_WRONG:
                    return 0;
                default:
                    return -1;
            }
        }

        /**
         * Not passed exists only above two questions and always starts at 1.
         */
        private int getUnPassedLow() {
            if (testCount <= 2) {
                return -1;
            } else {
                return 1;
            }
        }

        /**
         * Highest score this bucket holds, mirroring getLow; both ends are testCount for all
         * correct and 0 for all wrong.
         */
        public int getHigh() {
            switch (label) {
                case LB_ALL_CORRECT:
                    return testCount;
                case LB_PASSED:
                    return getPassedHigh();
                case LB_UNPASSED:
                    return getUnPassedHigh();
                case LB_ALL_WRONG:
                    return 0;
                default:
                    return -1;
            }
        }


        /**
         * With 3 questions the range is only 1; above that it runs up to testCount/2, e.g. 6 gives
         * 1 to 3, matching getScoreType.
         */
        private int getUnPassedHigh() {
            if (testCount <= 2) {
                return -1;
            } else if (testCount == 3) {
                return 1;
            } else {
                return testCount / 2;
            }
        }

        /**
         * Passed needs at least two questions; two gives 1, three gives 2, and larger counts stop
         * at testCount - 1, one below all correct.
         */
        private int getPassedHigh() {
            if (testCount <= 1) {
                return -1;
            }
            if (testCount == 2) {
                return 1;
            } else if (testCount == 3) {
                return 2;
            } else {
                return testCount - 1;
            }
        }

        /**
         * Above three questions passed begins just over half, e.g. 4 gives 3 and 7 gives 4.
         */
        private int getPassedLow() {
            if (testCount <= 1) {
                return -1;
            }
            if (testCount == 2) {
                return 1;
            } else if (testCount == 3) {
                return 2;
            } else {
                return testCount / 2 + 1;
            }
        }

        public Item(int label, int colorFlag) {
            this.label = label;
            this.colorFlag = colorFlag;
            users = new ArrayList<>();
        }

        /**
         * Gives the "none" string when there is no test or the bucket cannot occur, a single score
         * when low equals high, and otherwise a low-to-high range; e.g. with 4 questions passed
         * shows 3, not passed 1 to 2, all correct 4 and all wrong 0.
         */
        public String getScore() {
            if (testCount == 0) {
                return context.getString(R.string.test_score_label_none);
            }
            int high = getHigh();
            int low = getLow();
            if (high == -1 || low == -1) {
                return context.getString(R.string.test_score_label_none);
            }
            if (high == low) {
                return context.getString(R.string.test_score_label, high);
            }
            return context.getString(R.string.test_score_label_range, low, high);
        }

        public void addUser(User listener) {
            users.add(listener);
        }

        /**
         * A label outside the four constants gives an empty string.
         */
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
                default:
                    return "";
            }
        }
    }

}
