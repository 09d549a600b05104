/*
 * Shows a small fixed-size dialog that offers a local file or the data center as the source of a
 * file, and reports the choice to one registered listener. onCreateView inflates and wires the
 * layout, and onStart sizes it once the dialog exists. Each click closes the dialog before calling
 * back. The data-center entry appears only when the global settings allow a custom resource
 * center.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.briretix.Globals;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.fragment.BaseDialogFragment;
import com.briretix.plasoliveclassandroidsdk.util.Res;

/**
 * 选择文件弹窗
 */

public class ChooseFilePopupWindow extends BaseDialogFragment implements View.OnClickListener {
    View popupView;
    private TextView tvLocalFile;
    private TextView tvDataCenter;
    /**
     * Set through setListener. When it is null, clicks still close the dialog but no callback is
     * made.
     */
    OnClickListener listener;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        popupView = inflater.inflate(R.layout.layout_choosefile,null);
        init();
        return popupView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            // Sizes the window to 240 by 98 dp, converted to pixels. The dialog and its window are
            // available by onStart.
            d.getWindow().setLayout(Res.dp2px(getContext(),240),Res.dp2px(getContext(),98));
        }
    }

    private void init(){
        tvLocalFile = popupView.findViewById(R.id.tvLocalFile);
        tvLocalFile.setOnClickListener(this);
        tvDataCenter = popupView.findViewById(R.id.tvDataCenter);
        // When the entry is hidden it also gets no click listener, so onClickDateCenter can only
        // be reached when the setting is on.
        if(!Globals.INSTANCE.getSupportCustomResourceCenter()){
            tvDataCenter.setVisibility(View.GONE);
        }else{
            tvDataCenter.setVisibility(View.VISIBLE);
            tvDataCenter.setOnClickListener(this);
        }
    }



    @Override
    public void onClick(View v) {
        // Closes the dialog first, then dispatches on the clicked view's id.
        if(getDialog().isShowing()){
            dismiss();
        }
        int id = v.getId();
        if(id == R.id.tvLocalFile){
            if(listener != null){
                listener.onClickLocalFile();
            }
        }
        if(id == R.id.tvDataCenter){
            if(listener != null){
                listener.onClickDateCenter();
            }
        }
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener{
        void onClickLocalFile();
        void onClickDateCenter();
    }
}
