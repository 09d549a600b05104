/*
 * A drawing tool bar. Tapping a button selects a tool, and tapping the button that is already
 * checked opens that tool's popup for width or colour. The popups are built in onActivityCreated
 * and report choices through callbacks. These send pen, text, rubber or mode requests and keep the
 * last line width and colour so later requests can reuse them. checkTb moves the checked state
 * from the current button to the tapped one, starting from the pen. getToolBar picks the concrete
 * subclass from a global flag.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.briretix.Globals;
import cn.briretix.server.req.dealtool.SetModeRequest;
import cn.briretix.server.req.dealtool.SetPenRequest;
import cn.briretix.server.req.dealtool.SetRubberRequest;
import cn.briretix.server.req.dealtool.SetTextRequest;
import cn.briretix.upime.UpimeConfig;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.R2;
import com.briretix.plasoliveclassandroidsdk.view.RubberSelectPopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.v2.PenSelectPopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.v2.ShapePopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.v2.ToolButton;

import org.apache.log4j.Logger;

public class ToolBar extends Fragment {
    Logger logger = Logger.getLogger(ToolBar.class);
    /**
     * Passed to the pen popup through getCheckColorIndex; slot 0 selects the line colour row in
     * getSelectorLineColor.
     */
    protected int[] mSelectorColors = {9, 9};
    protected View.OnClickListener clickListener;

    protected int[] getCheckColorIndex() {
        return mSelectorColors;
    }

    /**
     * Called from the rubber popup callback with the chosen width, after the popup is dismissed.
     */
    protected void chooseRubberSize(int progress) {
        SetRubberRequest request = new SetRubberRequest();
        request.width = progress;
        request.send();
    }

    /**
     * Last pen width chosen in the popup, or 0 if none has been chosen yet.
     */
    public int getSizeLine() {
        return sizeLine;
    }

    /**
     * No-op in this class, as are dismiss and the record setters below.
     */
    public void exit(){

    }


    /**
     * 设置点击监听
     */

    public void setClickListener(View.OnClickListener clickListener) {
        // Read once in onActivityCreated for the picture popup, so it must be set before then to
        // take effect.
        this.clickListener = clickListener;
    }

    Context mContext;
    @BindView(R2.id.tb_choice)
    ToolButton tb_choice;
    @BindView(R2.id.tb_pen)
    ToolButton tb_pen;
    @BindView(R2.id.tb_text)
    ToolButton tb_text;
    @BindView(R2.id.tb_rubber)
    ToolButton tb_rubber;
    @BindView(R2.id.tb_pic)
    ToolButton tb_pic;
    @BindView(R2.id.tb_shape)
    public ToolButton mTbShape;
    @BindView(R2.id.tb_focus)
    ToolButton mTbFocus;
    @BindView(R2.id.tb_out)
    public ToolButton tb_out;
    @BindView(R2.id.tb_setting)
    public ToolButton tb_setting;
    PenSelectPopupWindow pSelectPen;
    RubberSelectPopupWindow rubberSelectPopupWindow;
    PictureSelect pictureSelectWindow;
    private ShapePopupWindow mShapePopupWindow;
    /**
     * The checked button; it is set to the pen in onCreateView and changed only by checkTb.
     */
    ToolButton tbCurrent;
    View view;
    private int[] colorText;
    /**
     * Null until a pen colour is picked; while null, requests carry no colour.
     */
    private int[] colorLine;
    /**
     * 0 means no width chosen yet, so requests leave their width unset.
     */
    private int sizeLine;
    private int sizeText;

    public void dismiss() {

    }

    public void setRecordStatus(boolean isRecording) {

    }

    public void setRecordTime(int time) {

    }

    public void setRecordAutoTime(boolean enable) {

    }

    public int[] getSelectorLineColor() {
        return PenSelectPopupWindow.penColorArray[mSelectorColors[0]];
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_toolbar_s, container, false);
        ButterKnife.bind(this, view);
        // Must be set before any click reaches checkTb, which reads it without a null check.
        tbCurrent = tb_pen;
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        supportFeatures(view);
    }

    /**
     * When the config reports no file support, the cloud and picture buttons are hidden. Without a
     * config nothing is hidden, and ids missing from the layout are skipped.
     */
    protected void supportFeatures(View view) {
        UpimeConfig upimeConfig = Globals.INSTANCE.getUpimeConfig();
        if (upimeConfig == null){
            return;
        }
        if (!upimeConfig.supportFiles()){
            View toolBtn;
            if ((toolBtn = view.findViewById(R.id.tb_cloud)) != null) {
                toolBtn.setVisibility(View.GONE);
            }

            if ((toolBtn = view.findViewById(R.id.tb_pic)) != null) {
                toolBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();

        mShapePopupWindow = new ShapePopupWindow(mContext);
        // A chosen shape becomes a mode request that carries the last line colour and width when
        // they are set.
        mShapePopupWindow.setShapeCallBack(new ShapePopupWindow.ShapeCallBack() {
            @Override
            public void callBack(int shape) {
                SetModeRequest request = new SetModeRequest();
                request.mode = shape;
                if (colorLine != null) {
                    request.color = colorLine;
                }
                if (sizeLine != 0) {
                    request.width = sizeLine;
                }
                request.send();
            }
        });

        pSelectPen = new PenSelectPopupWindow(mContext);
        // Pen and text keep separate indicator colours, each taken from the popup.
        pSelectPen.setCheckColorIndex(getCheckColorIndex());
        // 笔&文本不共用颜色
        tb_pen.setSmallLineColor(pSelectPen.getPenColor());
        tb_text.setSmallLineColor(pSelectPen.getTextColor());
        pSelectPen.setOnClickListener(new PenSelectPopupWindow.OnClick() {
            @Override
            public void checkLineSize(int width) {
                SetPenRequest request = new SetPenRequest();
                request.width = width;
                if (colorLine != null) {
                    request.color = colorLine;
                }
                // Stored so later pen-colour and shape requests repeat this width.
                sizeLine = width;
                request.send();
            }


            @Override
            public void checkTextSize(int width) {
                SetTextRequest request = new SetTextRequest();
                request.width = width;
                if (colorText != null) {
                    request.color = colorText;
                }
                request.send();
            }

            @Override
            public void checkLineColor(int[] color, View view) {
                // The popup closes first. The view id tells which button opened it: pen colours
                // become a pen request, text colours a text request, and any other id only closes
                // the popup.
                pSelectPen.dismiss();
                int id = view.getId();
                if (id == R.id.tb_pen) {
                    tb_pen.setSmallLineColor(color);
                    SetPenRequest request = new SetPenRequest();
                    request.color = color;
                    if (sizeLine != 0) {
                        request.width = sizeLine;
                    }
                    // Only the pen colour is kept; shape requests reuse it.
                    colorLine = color;

                    request.send();
                } else if (id == R.id.tb_text) {
                    tb_text.setSmallLineColor(color);
                    SetTextRequest request = new SetTextRequest();
                    request.color = color;

                    // The width is added only when sizeText is nonzero.
                    if (sizeText != 0) {
                        request.width = sizeText;
                    }
                    request.send();
                }
            }
        });

        rubberSelectPopupWindow = new RubberSelectPopupWindow(mContext);
        rubberSelectPopupWindow.setOnClickListener(new RubberSelectPopupWindow.OnClick() {
            @Override
            public void checkLineSize(int width) {
                rubberSelectPopupWindow.dismiss();
                chooseRubberSize(width);
            }
        });

        pictureSelectWindow = new PictureSelect();
        // Passes the listener held at this moment, so a later setClickListener call does not reach
        // this popup.
        pictureSelectWindow.setOnClickListener(this.clickListener);
    }

    /**
     * Switches the drawing tools only; the out and setting buttons keep their state.
     */
    public void setEnable(boolean enable) {
        tb_choice.setEnable1(enable);
        tb_pen.setEnable1(enable);
        tb_text.setEnable1(enable);
        tb_rubber.setEnable1(enable);
        tb_pic.setEnable1(enable);
        mTbShape.setEnable1(enable);
        mTbFocus.setEnable1(enable);
    }

    /**
     * For pen, rubber, text and shape, a tap on the already checked button opens its popup, while
     * a tap on another button selects the tool through doSelectTool. checkTb runs afterwards, so
     * getChecked sees the state from before the tap. Choice and focus send modes 0 and 3 directly.
     * The picture button opens its dialog only if it is not already added, and leaves the checked
     * button as it is.
     */
    @OnClick({R2.id.tb_choice, R2.id.tb_pen, R2.id.tb_rubber, R2.id.tb_text, R2.id.tb_pic,R2.id.tb_focus,R2.id.tb_shape})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tb_choice) {
            checkTb(tb_choice);
            SetModeRequest request = new SetModeRequest();
            request.mode = 0;
            request.send();
        } else if (id == R.id.tb_pen) {

            if (tb_pen.getChecked()) {
                pSelectPen.show(tb_pen, PenSelectPopupWindow.MODE_PEN);
            } else {
                pSelectPen.doSelectTool(PenSelectPopupWindow.MODE_PEN, tb_pen);
            }

            checkTb(tb_pen);
        } else if (id == R.id.tb_rubber) {
            if (tb_rubber.getChecked()) {
                rubberSelectPopupWindow.show(tb_rubber);
            } else {
                rubberSelectPopupWindow.doSelectTool();
            }
            checkTb(tb_rubber);
        } else if (id == R.id.tb_text) {
            if (tb_text.getChecked()) {
                pSelectPen.show(tb_text, PenSelectPopupWindow.MODE_TEXT);
            } else {
                pSelectPen.doSelectTool(PenSelectPopupWindow.MODE_TEXT, tb_text);
            }
            checkTb(tb_text);
        } else if (id == R.id.tb_pic) {
            if (!pictureSelectWindow.isAdded()) {
                pictureSelectWindow.show(getChildFragmentManager(),tb_pic);
            }
        } else if (id == R.id.tb_shape) {
            if (mTbShape.getChecked()) {
                mShapePopupWindow.show(mTbShape);
            } else {
                mShapePopupWindow.doSelectTool(sizeLine, colorLine);
            }
            checkTb(mTbShape);
        }else   if (id == R.id.tb_focus) {
            checkTb(mTbFocus);
            SetModeRequest request = new SetModeRequest();
            request.mode = 3;
            request.send();
        }

    }

    protected void checkTb(ToolButton tb) {

        // Compares view ids, so tapping the current button again changes nothing.
        if (this.tbCurrent.getId() == tb.getId()) {
            return;
        }

        this.tbCurrent.setChecked(false);
        this.tbCurrent = tb;
        this.tbCurrent.setChecked(true);
    }


    /**
     * Use this instead of a constructor. The global isListener flag, read at call time, decides
     * which subclass is created.
     */
    public static ToolBar getToolBar() {
        if (Globals.INSTANCE.isListener()) {
            return new ToolBarS();
        } else {
            return new ToolBarT();
        }
    }
}
