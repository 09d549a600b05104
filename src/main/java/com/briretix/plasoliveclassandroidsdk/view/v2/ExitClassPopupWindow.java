/*
 * Shows the exit menu with three choices: take a class rest, leave the class, or end the lesson.
 * onCreate captures the host activity, which must be a upimefActivity. onCreateView inflates the
 * layout and wires the three rows to one click handler, which dispatches on the view id and then
 * closes the menu.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.fragment.BaseDialogFragment;
import com.briretix.plasoliveclassandroidsdk.upimefActivity;
import com.briretix.plasoliveclassandroidsdk.view.BubbleLayout;

/**
 * 下课弹窗
 */

public class ExitClassPopupWindow extends BaseDialogFragment implements View.OnClickListener {
    View view;

    private BubbleLayout bubbleLayout;

    private LinearLayout ll_rest;
    private LinearLayout ll_leave;
    private LinearLayout ll_finish;
    private upimefActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if the fragment's context is any other activity type.
        activity = (upimefActivity) getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_exit,container,false);
        init();
        return view;
    }

    private void init(){
        // Looked up but not used further here.
        bubbleLayout = view.findViewById(R.id.bubbleLayout);

        ll_rest = view.findViewById(R.id.ll_rest);
        ll_leave = view.findViewById(R.id.ll_leave);
        ll_finish = view.findViewById(R.id.ll_finish);
        ll_rest.setOnClickListener(this);
        ll_leave.setOnClickListener(this);
        ll_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ll_rest){
            // 课堂休息
            activity.showRestDialog(true,false);
            dismiss();
        }else if(id == R.id.ll_leave){
            // Finishes the whole host activity, not just this menu.
            getActivity().finish();
            dismiss();
        }else if(id == R.id.ll_finish){
            // 本节课结束
            activity.showEndClass();
            dismiss();
        }
    }


}
