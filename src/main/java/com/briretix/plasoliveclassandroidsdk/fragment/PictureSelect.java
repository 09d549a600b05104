/*
 * A dialog fragment offering two choices, gallery and take photo, whose views ButterKnife binds in
 * onCreateView and unbinds in onDestroyView. A tap closes the dialog and then passes the tapped
 * view to the listener from setOnClickListener, which tells the two choices apart by view id.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.R2;

/**
 * 插入图片弹窗: 从相册选 / 拍照. 点击交给 setOnClickListener 设置的监听 (即 Activity 的 onClick, 按 id 处理).
 */
public class PictureSelect extends BaseDialogFragment {
    @BindView(R2.id.ll_gallery)
    View ll_gallery;
    @BindView(R2.id.ll_takephoto)
    View ll_takephoto;

    private View.OnClickListener onClickListener;
    private Unbinder unbinder;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_picture_select, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            // This is set after super.onStart so that the window wraps its content instead of
            // keeping the default dialog size.
            d.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @OnClick({R2.id.ll_gallery, R2.id.ll_takephoto})
    void onClick(View v) {
        // The dialog is dismissed first, so with no listener set a tap only closes it.
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // The field is nulled so that a repeated onDestroyView does not unbind twice, since a
            // second unbind throws.
            unbinder = null;
        }
    }
}
