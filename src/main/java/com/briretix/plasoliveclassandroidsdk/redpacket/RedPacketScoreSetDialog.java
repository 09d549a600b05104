/*
 * Lets the user type a packet count and a total score, pick a countdown length from a drop-down
 * list, and then sends the three values through RedPacketUtil and closes. Text watchers clean each
 * field as it is typed: they strip leading zeros, cap the count at 200 and cap the score at
 * 999999. Whenever a field loses focus or a duration is picked, btnEnabled checks the inputs again
 * and greys out the completed button unless count, score and duration are all nonzero and count
 * does not exceed score. Leaving the score field also runs judge to show or hide the warning tip.
 * A soft-keyboard listener clears focus when the keyboard hides, so closing the keyboard triggers
 * these checks too.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.util.SoftKeyboardUtil;

import java.util.Arrays;
import java.util.List;

public class RedPacketScoreSetDialog extends Dialog implements View.OnClickListener{
    @BindView(R.id.tvCount)
    EditText tvCount;
    @BindView(R.id.tvTotalScore)
    EditText tvTotalScore;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.lvDuration)
    ListView lvDuration;
    @BindView(R.id.tvCompleted)
    Button tvCompleted;
    @BindView(R.id.tvScoreTip)
    TextView tvScoreTip;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    View view;
    String loginName;
    Context context;
    MyAdapter adapter;
    /**
     * A list position indexes this array, so position 2 gives a duration of 30.
     */
    Integer[] data = {10,15,30,60};  //数据源
    /**
     * Stays 0 until a list item is picked, and while it is 0 neither btnEnabled nor the completed
     * branch of onClick accepts the input.
     */
    int duration = 0;  //倒计时时长
    int currentItem=0;
    public RedPacketScoreSetDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(context).inflate(R.layout.layout_redpacket_set,null);
        // The fields must be bound before initView and getKeyBoardHeight use them.
        ButterKnife.bind(this,view);
        setContentView(view);
        initView();
        getKeyBoardHeight();
    }

    @OnClick({R.id.tvDuration, R.id.ivClose, R.id.tvCompleted})
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tvDuration) {
            // Shows or hides the drop-down. Setting the adapter again rebuilds its rows, so the
            // highlight follows the current selection.
            lvDuration.setVisibility(lvDuration.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            lvDuration.setAdapter(adapter);
        }else if(v.getId() ==R.id.ivClose){
            dismiss();
        } else if(v.getId() ==R.id.tvCompleted){
            int count = 0;
            int score = 0;
            if(!TextUtils.isEmpty(tvCount.getText().toString())) {
                count = Integer.parseInt(tvCount.getText().toString());
            }
            if(!TextUtils.isEmpty(tvTotalScore.getText().toString())) {
                score = Integer.parseInt(tvTotalScore.getText().toString());
            }
            // The same rule btnEnabled applies, checked again here. A tap with count 5 and score 3
            // sends nothing and leaves the dialog open.
            if(count==0||score==0||duration==0||count>score){
                return;
            }
            RedPacketUtil.getInstance().sendSetCmd(score, duration, count);
            dismiss();
        }
    }

    private void initView(){
        tvCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calling setText inside afterTextChanged runs this watcher again with the new
                // text, so one leading zero is removed per pass: 005 becomes 05, then 5. A lone 0
                // becomes empty.
                if(s.toString().startsWith("0")){
                    if(s.toString().length()==1){
                        tvCount.setText("");
                    }else{
                        tvCount.setText(s.toString().substring(1));
                    }
                }
                // The empty check keeps an empty field from being parsed. A typed 250 is replaced
                // by 200, and the watcher then runs once more with that value.
                if(!TextUtils.equals("",s.toString())&&Integer.parseInt(s.toString())>200){
                    tvCount.setText(String.valueOf(200));
                }
            }
        });
        tvTotalScore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same cleaning as the count field, with a ceiling of 999999 instead of 200.
                if(s.toString().startsWith("0")){
                    if(s.toString().length()==1){
                        tvTotalScore.setText("");
                    }else{
                        tvTotalScore.setText(s.toString().substring(1));
                    }
                }
                if(!TextUtils.equals("",s.toString())&&Integer.parseInt(s.toString())>999999){
                    tvTotalScore.setText(String.valueOf(999999));
                }
            }
        });
        // Tapping focuses the field. Losing focus, including when the keyboard listener clears it,
        // checks the completed button again.
        tvCount.setOnClickListener(v->{tvCount.requestFocus();});
        tvCount.setOnFocusChangeListener((view,b)->{
            if(!b){
                btnEnabled();
            }
        });
        tvTotalScore.setOnClickListener(v->{tvTotalScore.requestFocus();});
        tvTotalScore.setOnFocusChangeListener((view,b)->{
            if(!b){
                // judge runs only when the score field loses focus, so the tip reflects both
                // fields as they stand at that moment.
                judge(tvCount.getText().toString(),tvTotalScore.getText().toString());
                btnEnabled();
            }
        });
        adapter = new MyAdapter(context, Arrays.asList(data));
        lvDuration.setAdapter(adapter);
        // No row has position -1, so no duration is highlighted until the user picks one.
        adapter.setCurrentItem(-1);
        lvDuration.setOnItemClickListener((parent, view, position, id)->{
            adapter.setCurrentItem(position);
            // The label, the duration and the highlight all take the same array entry. The list
            // then closes and the button state is checked again.
            tvDuration.setText(String.format(context.getString(R.string.countdown),data[position]));
            duration = data[position];
            lvDuration.setVisibility(View.GONE);
            btnEnabled();
        });
    }

    public void setLoginName(String name){
        this.loginName =name;
    }

    /**
     * Builds the duration rows and highlights the one whose position equals currentItem. getItem
     * and getItemId return fixed null and 0 because selection is tracked by position instead.
     */
    class MyAdapter extends BaseAdapter {

        private Context mContext;
        private List<Integer> data;
        private int currentItem;
        public MyAdapter(Context mContext, List<Integer> data) {
            this.mContext = mContext;
            this.data = data;
        }

        public void setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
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
            // A new row is inflated on every call instead of reusing convertView, so each row gets
            // its text and colors from scratch.
            convertView = View.inflate(mContext,R.layout.layout_select_duration_item,null);
            TextView durationItem = convertView.findViewById(R.id.tvDuration);
            durationItem.setText(String.format(context.getString(R.string.countdown),data.get(position)));
            if (position == currentItem) {
                //设置选中的背景图片资源
                convertView.setBackgroundResource(R.drawable.item_selected_bg);
                //选中时设置font颜色
                durationItem.setTextColor(Color.parseColor("#ff6362"));
            } else {
                //设置未选中的背景图片资源
                convertView.setBackgroundResource(R.drawable.item_selected_normal);
                //未选中时设置font颜色
                durationItem.setTextColor(Color.parseColor("#333333"));
            }
            return convertView;
        }
    }

    /**
     * Shows the tip when count exceeds score, or when only the count is filled. Count 8 with score
     * 5 shows it and switches the score field's background; count 5 with score 8 hides it. With
     * count empty, the tip is hidden whatever the score.
     */
    private void judge(String count,String score){
        if(!TextUtils.isEmpty(count)&&!TextUtils.isEmpty(score)){
            int ccount = Integer.parseInt(count);
            int ssocre = Integer.parseInt(score);
            tvScoreTip.setVisibility(ccount<=ssocre?View.INVISIBLE:View.VISIBLE);
            tvTotalScore.setBackgroundResource(ccount>ssocre?R.drawable.bg_redpacket_edittext_nouse:R.drawable.bg_redpacket_edittext);
        }else if(!TextUtils.isEmpty(count)&&TextUtils.isEmpty(score)){
            tvScoreTip.setVisibility(View.VISIBLE);
            tvTotalScore.setBackgroundResource(R.drawable.bg_redpacket_edittext_nouse);
        }else{
            tvScoreTip.setVisibility(View.INVISIBLE);
            tvTotalScore.setBackgroundResource(R.drawable.bg_redpacket_edittext);
        }
    }
    private void getKeyBoardHeight() {
        SoftKeyboardUtil softKeyboardUtil = new SoftKeyboardUtil();
        // Clearing focus also fires the focus listeners set in initView, which run btnEnabled, so
        // hiding the keyboard refreshes the completed button as well.
        softKeyboardUtil.setListener((int height, boolean isShow) -> {
            //键盘收起时清除总红包分数的焦点，触发重新判断分配数跟总数谁大
            if(!isShow&&tvTotalScore.hasFocus()){
                tvTotalScore.clearFocus();
            }
            //键盘收起时清除分配个数的焦点
            if(!isShow&&tvCount.hasFocus()){
                tvCount.clearFocus();
            }
        });
        // Requires the dialog's context to be an Activity; any other Context fails this cast.
        softKeyboardUtil.observeSoftKeyboard((Activity) context);
    }

    /**
     * An empty field counts as 0, so the button stays disabled until both fields and a duration
     * are set. Count 3, score 10 and duration 15 enable it; count 11 with score 10 does not. A
     * disabled button is unclickable and drawn at 0.4 alpha.
     */
    private void btnEnabled(){
        int count = 0;
        int score = 0;
        if(!TextUtils.isEmpty(tvCount.getText().toString())) {
            count = Integer.parseInt(tvCount.getText().toString());
        }
        if(!TextUtils.isEmpty(tvTotalScore.getText().toString())) {
            score = Integer.parseInt(tvTotalScore.getText().toString());
        }
        if(count==0||score==0||duration==0||count>score){
            tvCompleted.setClickable(false);
            tvCompleted.setAlpha((float)0.4);
        }else{
            tvCompleted.setClickable(true);
            tvCompleted.setAlpha((float)1.0);
        }
    }
}
