/*
 * Shows one table row per user, with the answer the user submitted to the current question and the
 * user's speed, or an unsubmitted label. setData supplies both the users and the question, and
 * that question decides which rows count as submitted when they bind.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.data.Quiz;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;

import java.util.ArrayList;
import java.util.List;

public class AnswerStatTableAdapter extends RecyclerView.Adapter<AnswerStatTableAdapter.VH> {

    /**
     * Starts empty; setData may replace it with null, which getItemCount reports as zero rows.
     */
    List<User> dataList = new ArrayList<>();
    private Quiz.Question question;

    public void setData(List<User> list, Quiz.Question question) {
        this.dataList = list;
        this.question = question;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_stat_table_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        User item = getItem(position);
        // getItem returns null only when the list is null, and then the count is already zero.
        if (item != null) {
            holder.bind(item);
        }
    }

    private User getItem(int index) {
        return dataList == null ? null : dataList.get(index);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }


    class VH extends RecyclerView.ViewHolder {

        TextView tvItem;
        TextView tvName;
        TextView tvSpeed;

        public VH(@NonNull View itemView) {
            super(itemView);

            tvItem = itemView.findViewById(R.id.tvItem);
            tvName = itemView.findViewById(R.id.tvName);
            tvSpeed = itemView.findViewById(R.id.tvSpeed);

        }

        public void bind(User user) {
            // Only a submission to this question counts; otherwise the speed is cleared so a
            // recycled row does not keep an old value.
            if (user.isSubmittedAnswer(question)) {
                tvItem.setText(Quiz.toAnswerName(user.quizSubmittedAnswer.answers));
                tvSpeed.setText(Quiz.toSpeedText(user.quizSubmittedAnswer.speed));
            } else {
                tvItem.setText(R.string.test_unsubmitted);
                tvSpeed.setText("");
            }
            tvName.setText(user.getName());


        }
    }

}
