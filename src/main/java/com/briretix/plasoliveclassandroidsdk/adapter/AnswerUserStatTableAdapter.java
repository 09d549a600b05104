/*
 * Shows one row per user in a three-column quiz result table: the user's name, a speed text and a
 * correct rate. setData replaces the rows and stores a label, and label 4 blanks the speed and
 * rate columns on every bind. The view holder computes the rate from the user's quiz score and the
 * number of ended questions, which it reads from the shared DataManager quiz.
 */
package com.briretix.plasoliveclassandroidsdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.bridge.DataManager;
import cn.briretix.data.Quiz;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;

import java.util.ArrayList;
import java.util.List;

public class AnswerUserStatTableAdapter extends RecyclerView.Adapter<AnswerUserStatTableAdapter.VH> {

    List<User> dataList = new ArrayList<>();
    int mLabel;
    /**
     * Null input is ignored, so the old rows and the old label stay. Otherwise the users are
     * copied into the adapter's own list, so later changes to the caller's list do not show until
     * setData runs again.
     */
    public void setData(List<User> data,int label){
        if (data == null) return;
        mLabel = label;
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_stat_table_item,parent,false));

    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        User data = getItem(position);
        if (data != null) {
            holder.bind(data);
        }
        // This runs after bind, because bind has just filled columns 2 and 3; with label 4 only
        // the name column keeps text.
        if(mLabel == 4){
            holder.tvCol2.setText("");
            holder.tvCol3.setText("");
        }

    }

    private User getItem(int position) {
        if (dataList == null) return null;
        return dataList.get(position);
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }


    class VH extends RecyclerView.ViewHolder {

        TextView tvCol1;
        TextView tvCol2;
        TextView tvCol3;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvCol1 = (TextView) itemView.findViewById(R.id.tvItem);
            tvCol2 = (TextView) itemView.findViewById(R.id.tvName);
            tvCol3 = (TextView) itemView.findViewById(R.id.tvSpeed);
        }

        public void bind(User user){
            if(user == null) return;

            // A user with no submitted answer is shown with speed 0.
            int speed = 0;
            if(user.quizSubmittedAnswer!= null){
                speed = user.quizSubmittedAnswer.speed;
            }
            int score = user.getQuizScore();
            int count = getCount();

            tvCol2.setText(Quiz.toSpeedText(speed));
            tvCol3.setText(Quiz.correctRate(score,count));
            tvCol1.setText(user.getName());

        }

        /**
         * Returns 0 whenever any step of the chain throws, for example when no quiz or question is
         * set yet; the rate is then computed with a count of 0.
         */
        private int getCount() {
            int count = 0;
            try {
                count = DataManager.getInstance().getQuiz().question.getQuestionNumEnded();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return count;

        }
    }
}
