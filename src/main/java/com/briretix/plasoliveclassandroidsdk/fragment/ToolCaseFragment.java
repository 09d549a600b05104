/*
 * Shows a dialog of teacher tools in which a tap dismisses the dialog and then forwards the tapped
 * view to one external click listener, which can tell the tools apart by view id. The inflated
 * root is kept in a field so that init can wire all eight tool views and hide the four whose
 * Globals support flag is false.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.briretix.Globals;

import com.briretix.plasoliveclassandroidsdk.R;

/**
 * 老师的工具箱: 答题器, 截屏, 计时器, 录制, 小黑板, 红包雨, 抢答器, 骰子.
 * 点击交给 setOnClickListener 设置的监听 (即 Activity 的 onClick, 按 id 处理), 课堂不支持的工具不显示.
 */
public class ToolCaseFragment extends BaseDialogFragment implements View.OnClickListener {
    View view;
    /**
     * Can be set before or after the dialog is shown; while it is null, tapping a tool only
     * dismisses the dialog.
     */
    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tool_case, container, false);
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            // Sizes the dialog window to wrap its content instead of using the default dialog
            // width.
            d.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void init() {
        int[] tools = {R.id.iv_test, R.id.iv_cut, R.id.iv_timer, R.id.ll_recorder,
                R.id.iv_open_small_board, R.id.ivRedpacket, R.id.ivQiangdaqi, R.id.ivTouzi};
        for (int id : tools) {
            // Every id in the array must exist in fragment_tool_case; otherwise findViewById
            // returns null and this line throws.
            view.findViewById(id).setOnClickListener(this);
        }
        showTool(R.id.iv_open_small_board, Globals.INSTANCE.supportSmallBoard());
        showTool(R.id.ivRedpacket, Globals.INSTANCE.supportRedPacket());
        showTool(R.id.ivQiangdaqi, Globals.INSTANCE.supportQiangDaQi());
        showTool(R.id.ivTouzi, Globals.INSTANCE.supportTouzi());
    }

    /** 显示/隐藏一个工具 (图标和它的文字) */
    private void showTool(int id, boolean show) {
        // Setting GONE on the parent frees the space of the whole tool cell, not just the icon.
        View tool = (View) view.findViewById(id).getParent();
        tool.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }
}
