/*
 * Shows one row per answer option in a RecyclerView, with the option's name, how many users chose
 * it and a nested avatar list of those users. Each Item gets its name from Quiz.toAnswerName, and
 * filterByAnswers must run on it before binding so that its users list is filled.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.data.Quiz;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.util.Res;

import java.util.ArrayList;
import java.util.List;

public class AnswerStatAdapter extends RecyclerView.Adapter<AnswerStatAdapter.VH> {

    private List<Item> dataList;

    public void setData(List<Item> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.test_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Item item = dataList.get(position);
        // This is the total item count, not the row index: more than four options gives 6 dp side
        // padding, otherwise 20 dp.
        int size = getItemCount();

        // Names longer than three characters use 14 sp text, shorter ones 18 sp.
        if (item.name.length() > 3) {
            holder.tvName.setTextSize(14);
        } else {
            holder.tvName.setTextSize(18);
        }

        int padding = Res.dp2px(holder.itemView.getContext(), size > 4 ? 6 : 20);
        holder.itemView.setPadding(padding, 0, padding, 0);

        holder.tvCount.setText(String.valueOf(item.users.size()));
        holder.tvName.setText(item.name);
        // Hands the item's list to the nested adapter by reference and then refreshes it.
        holder.adapter.users = item.users;
        // The selected state marks the correct option.
        holder.tvName.setSelected(item.isCorrect);
        holder.adapter.notifyDataSetChanged();



    }

    @Override
    public int getItemCount() {
        // A null list, before setData is called, shows no rows.
        return dataList == null ? 0 : dataList.size();
    }


    public static class Item {
        public List<Integer> answers;
        public String name;
        public boolean isCorrect;
        public List<User> users;

        public Item(List<Integer> answers, boolean isCorrect) {
            this.answers = answers;
            this.isCorrect = isCorrect;
            this.users = new ArrayList<User>();
            this.name = Quiz.toAnswerName(answers);
        }

        /**
         * A single-answer item matches any user whose submission contains that answer; for example
         * item [1] matches [1,3]. A multi-answer item needs a submission of the same size whose
         * answers are all in the item, so item [0,2] matches [2,0] but not [0] or [0,1].
         */
        public void filterByAnswers(List<User> liveUsers) {
            // Cleared first, so repeated calls replace the previous result instead of adding to
            // it.
            users.clear();

            int answerCount = answers != null ? answers.size() : 0;
            // An item with null or empty answers ends up with no users.
            if (answerCount == 0) {
                return;
            }

            for (User user : liveUsers) {

                if(user.quizSubmittedAnswer.answers == null)
                    continue ;
                if (this.answers == null)
                    continue;

                boolean add = (
                        answerCount == 1
                                &&
                        user.quizSubmittedAnswer.answers.contains(this.answers.get(0))
                ) || (
                        answerCount == user.quizSubmittedAnswer.answers.size()
                                &&
                        this.answers.containsAll(user.quizSubmittedAnswer.answers)
                );

                if (add) {
                    users.add(user);
                }
            }
        }

    }

    class VH extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvCount;

        AvatarAdapter adapter;
        RecyclerView rvSubmits;

        public VH(@NonNull View itemView) {
            super(itemView);

            tvCount = itemView.findViewById(R.id.tvCount);
            tvName = itemView.findViewById(R.id.tvName);
            rvSubmits = itemView.findViewById(R.id.rvSubmits);

            // Reverse layout stacks the avatars starting from the bottom of the row.
            rvSubmits.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, true));

            adapter = new AvatarAdapter();
            rvSubmits.setAdapter(adapter);

        }
    }

}
