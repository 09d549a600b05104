/*
 * Shows a dialog where the user toggles preset problem labels and may type other text; the labels
 * and text collect in a list. The report button is enabled only when the list or the text box is
 * non-empty. When the button is pressed, the list is logged, the dialog closes and a
 * self-dismissing confirmation appears. The log then uploads unless the last upload was under five
 * minutes ago, in which case the host activity is only flagged. The host activity's sendLogTime
 * holds the throttle state.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briretix.plasoliveclassandroidsdk.BriretixVideoLiveClassManager;
import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.plasoliveclassandroidsdk.view.AutoDismissDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ProblemReportDialog extends Dialog implements View.OnClickListener {
    View view;
    public org.apache.log4j.Logger logger = Logger.getLogger(ProblemReportDialog.class);
    private upimefActivity activity;
    private TextView tv_report;
    private ImageView iv_close;
    private CheckedTextView tv_teacherimage_caton,tv_writecaton,
            tv_teachervoice_caton,tv_ppt,tv_studentvoice_caton,tv_studentimage_caton
    ,tv_teacherimage_blackscreen,tv_studentimage_blackscreen,tv_tachervoice_notheard;//选填问题集合
    private EditText et_others;
    private LinearLayout ll_container;
    /**
     * Holds the text of each checked label plus any typed text added at report time; it is kept
     * between reports.
     */
    private List<String> list = new ArrayList<>();
    Context context;

    /**
     * The context is cast to upimefActivity, so passing any other context throws
     * ClassCastException here.
     */
    public ProblemReportDialog(Context context,int style) {
        super(context,style);
        this.context = context;
        activity = (upimefActivity)context;

    }

    /**
     * Dialog calls onCreate when the dialog is first created, so every view field stays null until
     * then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(context).inflate(R.layout.layout_problemreport_dialog,null);
        setContentView(view);
        initView(view);
    }



    /**
     * Every label is looked up by id and cast to CheckedTextView, so the layout must supply these
     * ids with that type.
     */
    private void initView(View view) {
        ll_container = (LinearLayout)view.findViewById(R.id.ll_container);
        et_others = (EditText)view.findViewById(R.id.et_others);
        et_others.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluates the report button after every edit, so typing alone can enable it.
                setState();
            }
        });
        tv_report = (TextView)view.findViewById(R.id.tv_report);
        tv_report.setOnClickListener(this);
        iv_close = (ImageView)view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        //老师端的
        tv_teachervoice_caton = (CheckedTextView)view.findViewById(R.id.tv_teachervoice);
        tv_teacherimage_caton = (CheckedTextView) view.findViewById(R.id.tv_teacherimage);
        tv_writecaton = (CheckedTextView) view.findViewById(R.id.tv_write);
        tv_ppt = (CheckedTextView) view.findViewById(R.id.tv_ppt);

        //学生端的
        tv_studentvoice_caton = (CheckedTextView)view.findViewById(R.id.tv_studentvoice);
        tv_studentimage_caton = (CheckedTextView) view.findViewById(R.id.tv_studentimage);
        tv_teacherimage_blackscreen = (CheckedTextView)view.findViewById(R.id.tv_teacherimageblack);
        tv_studentimage_blackscreen = (CheckedTextView) view.findViewById(R.id.tv_studentimageblack);
        tv_tachervoice_notheard = (CheckedTextView) view.findViewById(R.id.tv_teachervoicenull);

        tv_teachervoice_caton.setOnClickListener(this);
        tv_teacherimage_caton.setOnClickListener(this);
        tv_writecaton.setOnClickListener(this);
        tv_ppt.setOnClickListener(this);

        tv_studentvoice_caton.setOnClickListener(this);
        tv_studentimage_caton.setOnClickListener(this);
        tv_teacherimage_blackscreen.setOnClickListener(this);
        tv_studentimage_blackscreen.setOnClickListener(this);
        tv_tachervoice_notheard.setOnClickListener(this);
        // Has to run after setOnClickListener, because registering a listener makes the view
        // clickable again; this call disables the button while nothing is selected.
        setState();
    }

    /**
     * The ids are checked in separate if blocks, not else-if, but a view has one id, so exactly
     * one branch runs per tap.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_teachervoice){
            processClick(tv_teachervoice_caton);
        }
        if (id == R.id.tv_teacherimage){
            processClick(tv_teacherimage_caton);
        }
        if (id == R.id.tv_write){
            processClick(tv_writecaton);
        }
        if (id == R.id.tv_ppt){
            processClick(tv_ppt);
        }


        if (id == R.id.tv_studentvoice){
            processClick(tv_studentvoice_caton);
        }
        if (id == R.id.tv_studentimage){
            processClick(tv_studentimage_caton);
        }
        if (id == R.id.tv_teacherimageblack){
            processClick(tv_teacherimage_blackscreen);
        }
        if (id == R.id.tv_studentimageblack){
            processClick(tv_studentimage_blackscreen);
        }
        if (id == R.id.tv_teachervoicenull){
            processClick(tv_tachervoice_notheard);
        }
        if(id == R.id.iv_close){
            dismiss();
        }
       if(id == R.id.tv_report){
           // Trims and removes every space, so "  a b " becomes "ab" and input made only of spaces
           // adds nothing.
           String content = et_others.getText().toString().trim().replace(" ","");
            if(!content.equals("")){
                list.add(content);
            }
            logger.debug(list.toString());
            dismiss();
            showDialog();
           // Throttles uploads: if a previous upload time exists and less than 300000 ms (5 × 60 ×
           // 1000) have passed, the activity is only flagged and given the meeting id.
           if(activity.sendLogTime!=0&&(System.currentTimeMillis()-activity.sendLogTime)<5*60*1000){
               activity.setLogLabel(true);
               activity.setMeetingId(activity.meetingId+"");
           } else{
               // The time is recorded before the upload, so a report within the next five minutes
               // takes the other branch.
               activity.sendLogTime = System.currentTimeMillis();
               Logger.upload(activity.meetingId+"");
           }


        }

    }

    //对问题标签点击进行处理
    private void processClick(CheckedTextView checkedView) {
        // The label text itself is the list entry, so removal by text deletes the first matching
        // string, and renaming labels changes what is reported.
        String problem = checkedView.getText().toString();
        if(checkedView.isChecked()){
            list.remove(problem);
            cancelCheck(checkedView);
        }
        else{
            checkedState(checkedView);
            list.add(problem);
        }
        setState();

    }

    //选中的样式
    private void checkedState(CheckedTextView checkedView) {
        // Visual state and checked flag change together, and the checked flag alone decides the
        // next toggle in processClick.
        checkedView.setTextColor(Color.rgb(3,199,119));
        checkedView.setChecked(true);
        checkedView.setBackgroundResource(R.drawable.bg_problemreport_selected);
    }

    //选中后取消后样式
    private void cancelCheck(CheckedTextView checkedView) {
        checkedView.setTextColor(Color.rgb(151,151,151));
        checkedView.setChecked(false);
        checkedView.setBackgroundResource(R.drawable.bg_problemreport_normal);

    }

    //对整个布局状态进行处理
    private void setState() {
        // The button is enabled when at least one label is checked or the text box holds anything
        // other than spaces.
        int size = list.size();
        String otherProblem = et_others.getText().toString().trim().replace(" ","");
        tv_report.setBackgroundResource(size == 0&&otherProblem.equals("")?R.drawable.bg_problemreport_tv_normal:R.drawable.bg_problemreport_tv_click);
        tv_report.setClickable(size == 0&&otherProblem.equals("")?false:true);
    }

    /**
     * Changes the label texts that processClick later adds to the list; it calls setText on views
     * assigned in initView, so it has to be called after the dialog is created.
     */
    public void setStudentContent(){
        tv_teachervoice_caton.setText("老师声音卡");
        tv_teacherimage_caton.setText("老师人像卡");
        tv_studentvoice_caton.setText("我的声音卡");
        tv_studentimage_caton.setText("我的人像卡");
        tv_teacherimage_blackscreen.setText("老师人像黑屏");
        tv_studentimage_blackscreen.setText("我的人像黑屏");
        tv_tachervoice_notheard.setText("听不到老师声音");
    }
    //设置页面背景
    private void setBg(){
        if (BriretixVideoLiveClassManager.color == 1)
        {
            ll_container.setBackground(Res.background(Res.dp2px(context, 8.0F), Color.rgb(245,248,250)));

        }
        else
        {
            ll_container.setBackground(Res.background(Res.dp2px(context, 8.0F), Color.rgb(46,48,56)));
        }
    }

    /**
     * Creates a separate confirmation dialog on the host activity after this dialog has been
     * dismissed; a touch outside it cancels it.
     */
    private void showDialog(){
        AutoDismissDialog dialog = new AutoDismissDialog(activity,R.style.customDialog,R.layout.layout_uploadlog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
