/*
 * A toolbar fragment that inflates its own layout, binds views with ButterKnife, and sends clicks
 * to a clear-board dialog, a cloud or local file chooser, the tool case popup, or the exit
 * listener. A local file picked in the chooser comes back in onActivityResult. It is turned into
 * an UpimeObject and inserted into the current UpimeBoard. A recording indicator shares
 * isRecording, autoTime and recordTotalTime with recordHandler, which updates the mm:ss text once
 * a second while recording. setEnable extends the base toggle to this toolbar's own buttons and
 * recorder area.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.briretix.Globals;
import cn.briretix.server.req.control.RecordRequest;
import cn.briretix.server.req.dealtool.ClearRequest;
import cn.briretix.upime.UpimeBoard;
import cn.briretix.upime.UpimeObject;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.R2;
import com.briretix.plasoliveclassandroidsdk.util.CommUtil;
import com.briretix.plasoliveclassandroidsdk.view.v2.ChooseFilePopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.v2.ExitClassPopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.v2.ShapePopupWindow;
import com.briretix.plasoliveclassandroidsdk.view.v2.ToolButton;

import org.apache.log4j.Logger;

public class ToolBarT extends ToolBar {
    /**
     * Message id of a timer tick and the delay between ticks in milliseconds. Each tick adds one
     * second.
     */
    private final static int WHAT_UPDATE_TIMER = 1;
    private final static int UPDATE_TIMER_INTERVAL = 1000;
    /**
     * Request code that onActivityResult matches for the document picker.
     */
    private static final int REQ_OPEN_LOCAL_FILE = 10;
    org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(ToolBarT.class);
    @BindView(R2.id.tb_clear)
    ToolButton tb_clear;
    @BindView(R2.id.tb_cloud)
    ToolButton tb_cloud;
    @BindView(R2.id.tb_focus)
    ToolButton tb_focus;
    @BindView(R2.id.tb_shape)
    ToolButton tb_shape;
    @BindView(R2.id.tb_tool)
    ToolButton tb_tool;
    @BindView(R2.id.tb_out)
    ToolButton tb_out;
    @BindView(R2.id.iv_recorder_status)
    ImageView ivRecorderStatus;
    @BindView(R2.id.tv_recorder_time)
    TextView tvRecorderTime;
    @BindView(R2.id.v_recorder)
    View vRecorder;
    /**
     * Created on the first tool click and reused after that.
     */
    ToolCaseFragment toolCaseFragment;
    /**
     * The dialog that dismiss() closes. Only the tool case popup is stored here.
     */
    DialogFragment currentShowDialog;
    ShapePopupWindow shapePopupWindow;
    ChooseFilePopupWindow chooseFilePopupWindow;
    Unbinder unbinder;
    View view;
    private Dialog loadingDialog;
    /**
     * Set through modifyRecodTime. When true, resetRecord shows a "recording" toast instead of the
     * record dialog.
     */
    boolean mRecoded = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        shapePopupWindow = new ShapePopupWindow(mContext);
        chooseFilePopupWindow = new ChooseFilePopupWindow();
        chooseFilePopupWindow.setListener(new ChooseFilePopupWindow.OnClickListener() {
            @Override
            public void onClickDateCenter() {
                // The resource center opens only when Globals has a resource provider.
                if (Globals.INSTANCE.getResourceProvider() != null) {
                    Globals.INSTANCE.getResourceProvider().showResourceCenter();
                }
            }

            @Override
            public void onClickLocalFile() {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                String[] supportedTypes = UpimeObject.getSupportedTypeArray();
                // 获取所有文件
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, supportedTypes);
                startActivityForResult(intent, REQ_OPEN_LOCAL_FILE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.debug("onActivityResult " + requestCode + ", " + resultCode);
        // Cancelled or failed picks return here, before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_OPEN_LOCAL_FILE && data != null) {
            logger.debug("onActivityResult data:" + data);
            // 获取文件路径，传递给UpimeBoard
            Uri uri = data.getData();
            // Both a resolved path and a MIME type are needed. If either is null, the pick is
            // dropped with no message to the user.
            String filePath = CommUtil.getPath(getContext(), uri);
            String mimeType = data.resolveType(requireContext());
            logger.debug("onActivityResult filePath: " + filePath + ", mimeType: " + mimeType);
            if (mimeType != null && filePath != null) {
                UpimeObject upimeObject = new UpimeObject();
                upimeObject.title = CommUtil.getFileNameByPath(filePath);
                upimeObject.info = filePath;
                // getSupportedType maps the MIME type to a type code. A value of -1 means
                // unsupported and leads to the toast below.
                upimeObject.type = UpimeObject.getSupportedType(mimeType);
                if (upimeObject.type == 4 || upimeObject.type == 5) {
                    // 这两种类型需要转换成PDF打开
                    upimeObject.shouldConvertToPdf = true;
                }
                if (upimeObject.type != -1) {
                    UpimeBoard upimeBoard = null;
                    // The board is reached in two steps: a holder from Globals, then its get(). If
                    // either gives null, the error is logged and the file is not inserted.
                    if (Globals.INSTANCE.getCurrentUpimeBoard() != null) {
                        upimeBoard = Globals.INSTANCE.getCurrentUpimeBoard().get();
                    }

                    if (upimeBoard != null) {
                        upimeBoard.insertObject(upimeObject);
                    } else {
                        logger.error("onActivityResult insert fail, No UpimeBoard found");
                    }
                } else {
                    logger.error("onActivityResult unsupported file type: " + mimeType);
                    Toast.makeText(getContext(), R.string.unsupport_file_type, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void hideLoading() {
        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private void showLoading() {
        // The dialog is built once, with a bare ProgressBar and a transparent background, and
        // reused by later calls.
        if (null == loadingDialog) {
            loadingDialog = new AlertDialog.Builder(getContext())
                    .setCancelable(false)
                    .setView(new ProgressBar(getContext()))
                    .create();
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        loadingDialog.show();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        // Recording is stopped before unbinding. setRecordStatus removes the pending timer message
        // only while ivRecorderStatus is non-null, and unbind clears the bound view fields.
        if (isRecording) {
            setRecordStatus(false);
        }
        unbinder.unbind();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_toolbar_t, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The pen is the selected tool at start. initRecorder must run after bind because it uses
        // the bound recorder views.
        tbCurrent = tb_pen;
        initRecorder();
        // The tool case button shows only in live class mode.
        if (!Globals.INSTANCE.isLiveClass()) {
            tb_tool.setVisibility(View.GONE);
        }
        return view;
    }

    @OnClick({R2.id.tb_clear,
            R2.id.tb_cloud,
            R2.id.tb_tool,
            R2.id.tb_out,
            R2.id.v_recorder,
    })
    public void onClickT(View v) {
        int id = v.getId();
        // Clear is checked on its own; its id matches none of the branches below.
        if (id == R.id.tb_clear) {
            showClearDialog();
        }

        if (id == R.id.tb_tool) {
            if (toolCaseFragment == null) {
                toolCaseFragment = new ToolCaseFragment();
                toolCaseFragment.setOnClickListener(clickListener);
            }
            // The popup is anchored to tb_tool and remembered so that dismiss() can close it.
            toolCaseFragment.show(getChildFragmentManager(), tb_tool);
            currentShowDialog = toolCaseFragment;
        } else if (id == R.id.tb_cloud) {
            chooseFilePopupWindow.show(getChildFragmentManager(), tb_cloud);
        } else if (id == R.id.tb_out) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    private void clearUpime() {
        // Clearing is done only by sending this request; no local board state is changed here.
        ClearRequest clearRequest = new ClearRequest();
        clearRequest.send();
    }

    /**
     * 重新录制
     */
    public void resetRecord() {
        if (!mRecoded) {
            showLiveRecordDialog();
        } else {
            Toast toast = Toast.makeText(mContext, R.string.be_recording, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 显示录制窗口
     */
    public void showLiveRecordDialog() {
        // Reuses the exit dialog layout, with second_title replaced by the record prompt. Back
        // cancels it; a touch outside does not.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialogNoBg);
        View view = View.inflate(mContext, R.layout.dialog_liveclass_out_layout, null);
        Button buttonConfirm = (Button) view.findViewById(R.id.button_confirm_liveclass);
        Button buttonCancel = (Button) view.findViewById(R.id.button_cancle_liveclass);
        builder.setView(view);
        TextView titleTv = (TextView) view.findViewById(R.id.second_title);
        titleTv.setText(R.string.upime_record);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Confirm sends a RecordRequest and closes the dialog. It leaves isRecording unchanged,
        // since that is set only through setRecordStatus.
        buttonConfirm.setOnClickListener(v -> {
            RecordRequest recordRequest = new RecordRequest();
            recordRequest.send();
            dialog.dismiss();
        });
        buttonCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 清空画板
     */
    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialogNoBg);
        View view = View.inflate(mContext, R.layout.dialog_liveclass_out_layout, null);
        Button buttonConfirm = (Button) view.findViewById(R.id.button_confirm_liveclass);
        Button buttonCancel = (Button) view.findViewById(R.id.button_cancle_liveclass);
        builder.setView(view);
        TextView titleTv = (TextView) view.findViewById(R.id.second_title);
        // Same layout with the clear title. Only confirm calls clearUpime.
        titleTv.setText(R.string.upime_clear);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        buttonConfirm.setOnClickListener(v ->
        {
            clearUpime();
            dialog.dismiss();
        });
        buttonCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void exit() {
        // Leaving here shows an ExitClassPopupWindow anchored to tb_out rather than a dialog.
        new ExitClassPopupWindow().show(this.getChildFragmentManager(), this.tb_out);
    }

    @Override
    public void dismiss() {
        // Clearing the reference makes a repeated call do nothing.
        if (currentShowDialog != null) {
            currentShowDialog.dismiss();
            currentShowDialog = null;
        }
    }

    //录制暂停相关
    int recordTotalTime;
    /**
     * isRecording switches the indicator and the timer. autoTime decides whether
     * setRecordStatus(true) starts local ticking. recordTotalTime holds the elapsed seconds.
     */
    boolean isRecording;
    boolean autoTime;

    private void initRecorder() {
        ivRecorderStatus.setImageResource(R.drawable.ic_record_white);
        // Taps on the recorder area go to the same clickListener as the other toolbar actions.
        vRecorder.setOnClickListener(clickListener);

        // Applies any status set before the view existed, since setRecordStatus skips all view
        // work while ivRecorderStatus is null.
        setRecordStatus(isRecording);
    }

    @Override
    public void setRecordTime(int recordTime) {
        this.recordTotalTime = recordTime;
        // Seconds are shown as mm:ss; for example, 125 gives 02:05. Minutes have no cap, so 6000
        // gives 100:00.
        tvRecorderTime.setText(String.format("%02d:%02d", recordTotalTime / 60, recordTotalTime % 60));
    }

    @Override
    public void setRecordAutoTime(boolean autoTime) {
        this.autoTime = autoTime;
    }

    @Override
    public void setRecordStatus(boolean recording) {
        this.isRecording = recording;
        if (ivRecorderStatus != null) {
            ivRecorderStatus.setImageResource(isRecording ? R.drawable.ic_record_red : R.drawable.ic_record_white);
            if (recording) {
                // The indicator pulses between 30% and full opacity, 800 ms each way, until
                // clearAnimation is called.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
                alphaAnimation.setDuration(800);
                alphaAnimation.setRepeatCount(Animation.INFINITE);
                alphaAnimation.setRepeatMode(Animation.REVERSE);
                ivRecorderStatus.startAnimation(alphaAnimation);

                if (autoTime) {
                    // Pending ticks are removed first, so repeated calls keep a single tick chain.
                    // Without autoTime, the text changes only through setRecordTime.
                    recordHandler.removeMessages(WHAT_UPDATE_TIMER);
                    recordHandler.sendEmptyMessageDelayed(WHAT_UPDATE_TIMER, UPDATE_TIMER_INTERVAL);
                }
            } else {
                ivRecorderStatus.clearAnimation();
                recordHandler.removeMessages(WHAT_UPDATE_TIMER);
            }
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment. Each tick
     * adds one second and, while recording, schedules the next one. A tick that arrives after
     * recording stops does nothing, which ends the chain.
     */
    private Handler recordHandler = new Handler() {
        private boolean updateTime = true;

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (!isRecording) return;
            if (msg.what == WHAT_UPDATE_TIMER) {
                recordTotalTime++;
                String text = String.format("%02d:%02d", recordTotalTime / 60, recordTotalTime % 60);
                tvRecorderTime.setText(text);
                if (isRecording) {
                    recordHandler.sendEmptyMessageDelayed(WHAT_UPDATE_TIMER, UPDATE_TIMER_INTERVAL);
                }
            }
        }
    };

    /**
     * Restores a chapter's elapsed time and turns recording on. mRecoded also gates resetRecord.
     */
    public void modifyRecodTime(int chapterTime, boolean mRecoded) {
        this.mRecoded = mRecoded;
        setRecordTime(chapterTime);
        setRecordStatus(true);
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        // The recorder area is disabled along with the tools, and its background turns dark gray
        // while disabled.
        vRecorder.setEnabled(enable);
        tb_tool.setEnable1(enable);
        tb_focus.setEnable1(enable);
        tb_cloud.setEnable1(enable);
        tb_shape.setEnable1(enable);
        tb_clear.setEnable1(enable);

        if (enable) {
            vRecorder.setBackgroundResource(R.drawable.bg_toolbar_time);
        } else {
            vRecorder.setBackgroundColor(Color.DKGRAY);
        }
    }
}
