/*
 * Hosts the mini lesson recording screen: init sets up the board, toolbar and control bar, and
 * subscribes to MessageCenter for ready, close-player and content-changed messages. Recording is
 * driven by RecordCourseRequest commands, and while recording a TimeHandler polls getTime every
 * 200 ms to update the elapsed time. The flags recording, contentChanged, draftChanged, completed
 * and isPreviewing are shared by toolbar clicks, the control bar callback and back handling;
 * updateUIStatus derives the visible controls from them. Saving a draft or finishing a lesson
 * reports the parsed LessonInfo to the global mini lesson listener, and finish reports onClosed
 * once.
 */
package com.briretix.plasoliveclassandroidsdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.briretix.Globals;
import cn.briretix.bridge.RequestResult;
import cn.briretix.bridge.TimeoutRequestResult;
import cn.briretix.bridge.UpimeBoardDelegate;
import cn.briretix.bridge.msg.CtrlMessageKey;
import cn.briretix.bridge.msg.Message;
import cn.briretix.bridge.msg.MessageCenter;
import cn.briretix.bridge.msg.MessageCenterKt;
import cn.briretix.bridge.msg.MessageObserver;
import cn.briretix.bridge.msg.MiniLessonMessage;
import cn.briretix.server.req.dealtool.EnableDrawRequest;
import cn.briretix.server.req.dealtool.RecordCourseRequest;
import cn.briretix.upime.IMiniLessonListener;
import cn.briretix.upime.LessonInfo;

import com.briretix.aop.BriretixLog;
import com.briretix.plasoliveclassandroidsdk.skin.SkinHelper;
import com.briretix.plasoliveclassandroidsdk.view.v2.GroupOperationDialog;
import com.briretix.plasoliveclassandroidsdk.view.v2.MiniLessonControlBar;
import com.briretix.plasoliveclassandroidsdk.view.v2.PenSelectPopupWindow;

import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

@BriretixLog
public class MiniLessonActivity extends BaseUpimeActivity implements View.OnClickListener, MessageObserver {

    /**
     * Targets for showSaveAsDialog: once the topic is entered, 1 saves a draft and then exits, and
     * 2 finishes the lesson.
     */
    private static final int SAVE_DRAFT_BEFORE_EXIT = 1;
    private static final int FINISH_LESSON = 2;
    /**
     * Intent extra keys read by initExtra; the save path becomes the board's dirName and also the
     * path the preview player opens.
     */
    public static final String EXTRA_RECORD_ID = "extra_record_id";
    public static final String EXTRA_TOPIC = "extra_topic";
    public static final String EXTRA_SAVE_PATH = "extra_save_path";

    /**
     * Key under which onFinishLesson returns the raw finishRecord result map in the activity
     * result.
     */
    public static final String EXTRA_LESSON_INFO = "lesson_info";
    public static final String LESSON_DURATION = "duration";
    public static final String LESSON_COVERNAME = "covername";
    public static final String LESSON_FILE_NAME = "filename";

    public static final String EXTRA_FRAGMENT_DATA = "fragment data class";
    /**
     * Selects the start mode; initExtra falls back to MODE_MINI when the intent carries no value.
     */
    public static final String EXTRA_MODE = "extra_mode";

    public static final int MODE_QA = 0;

    /**
     * Mini lesson mode
     */
    public static final int MODE_MINI = 1;

    @BindView(R2.id.flPdfContainer)
    protected FrameLayout flPdfContainer;

    @BindView(R2.id.statusbar)
    MiniLessonControlBar controlBar;

    private final Logger logger = Logger.getLogger(MiniLessonActivity.class);

    /**
     * Whether the board is recording; startRecord and stopRecord act only when it actually
     * changes, and TimeHandler stops rescheduling polls once it is false.
     */
    private boolean recording;
    /**
     * Set when the board reports a recording change and never cleared here; finishing requires it,
     * and a draft save accepts either it or draftChanged.
     */
    private boolean contentChanged;

    /**
     * Content changed since the draft was last saved
     */
    private boolean draftChanged;
    /**
     * Set after a successful finishRecord; updateUIStatus then disables the toolbar, hides the
     * control bar and turns board drawing off.
     */
    private boolean completed;
    /**
     * True while the lesson player shows the recording; back press then leaves preview instead of
     * exiting.
     */
    private boolean isPreviewing;

    /**
     * Starts false; it sets the control bar's draft button and chooses between the save-or-exit
     * dialog and the plain exit prompt.
     */
    private boolean isDraftEnable = false;
    /**
     * Set by the first finish call so that later calls do not post another onClosed.
     */
    private boolean closeNotified;

    private int startMode;
    private String recordId;
    private String courseName;
    private String savePath;
    /**
     * Recorded length in milliseconds, updated both by polling and by board messages; preview is
     * enabled only above 1000.
     */
    private int duration;

    /**
     * Built lazily by showLoading and reused for every save and finish.
     */
    private Dialog loadingDialog;

    private static final int MSG_GET_TIME_WHAT = 1; // 获取录制进度的消息what
    private static final int MSG_GET_TIME_INTERVAL = 200; // 获取录制进度间隔时间

    /**
     * Built on the activity's thread with that thread's looper, so it both runs the polling loop
     * and moves message and result callbacks onto that thread.
     */
    private TimeHandler handler = new TimeHandler(this);

    /**
     * Static and holding only a weak reference, so queued poll messages do not keep a destroyed
     * activity alive.
     */
    static class TimeHandler extends Handler {

        private final WeakReference<MiniLessonActivity> miniLesson;

        public TimeHandler(MiniLessonActivity miniLesson) {
            super();
            this.miniLesson = new WeakReference<>(miniLesson);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_GET_TIME_WHAT:
                    // Each poll asks the board for the elapsed time; the reply arrives
                    // asynchronously in the callback below.
                    new RecordCourseRequest("getTime").send(new RequestResult() {
                        @Override
                        public void success(@Nullable Object result) {
                            if (result == null) {
                                return;
                            }
                            int time = (int) result;
                            if (miniLesson.get() != null) {
                                // The toolbar shows whole seconds: 2500 ms becomes 2.
                                miniLesson.get().toolBar.setRecordTime(time / 1000);
                                // Redraws the UI only when the duration first crosses one second,
                                // which is when preview becomes available; for example, 900
                                // followed by 1200 triggers one update, and later ticks only store
                                // the value.
                                if (miniLesson.get().duration < 1000 && time > 1000) {
                                    miniLesson.get().duration = time;
                                    miniLesson.get().updateUIStatus();
                                } else {
                                    miniLesson.get().duration = time;
                                }
                            }
                        }
                    });
                    // Reschedules itself every 200 ms only while recording is true, so clearing
                    // the flag and removing queued messages together end the loop.
                    if (miniLesson.get() != null && miniLesson.get().recording) {
                        sendEmptyMessageDelayed(MSG_GET_TIME_WHAT, MSG_GET_TIME_INTERVAL);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.activity_mini_lesson);
        ButterKnife.bind(this);

        // These subscriptions are removed in onDestroy by unregisterCommands.
        registerCommands();

        setupBaseUimpeUI(R.id.fl_toolbar, R.id.fl_container);
        toolBar.setClickListener(this);
        // Turns off the toolbar's own timer; the displayed time comes only from the getTime polls.
        toolBar.setRecordAutoTime(false);

        initControlBarHandler();

        if (Globals.INSTANCE.getMiniLessonListener() != null) {
            // Posted rather than called directly, so the listener runs after init has returned.
            handler.post(() -> Globals.INSTANCE.getMiniLessonListener().onMiniLessonReady(new UpimeBoardDelegate()));
        }
    }

    @Override
    protected void initExtra() {
        // Defaults to MODE_MINI when the intent has no mode extra.
        startMode = getIntent().getIntExtra(EXTRA_MODE, MODE_MINI);
        recordId = getIntent().getStringExtra(EXTRA_RECORD_ID);
        courseName = getIntent().getStringExtra(EXTRA_TOPIC);
        savePath = getIntent().getStringExtra(EXTRA_SAVE_PATH);
    }

    @Override
    public Map<String, Object> getUpimeParams() {
        Map<String, Object> params = new HashMap<>();
        // The board's working directory is the save path from the intent, the same path that
        // startPreview plays back.
        params.put("dirName", savePath);
        // Only the host part of the configured server address is passed; scheme, port and path are
        // dropped.
        params.put("env", Uri.parse(Globals.INSTANCE.getHost()).getHost());
        PenSelectPopupWindow.setDefaultPen(params, "speaker");
        // A skinId of -1 means no skin was chosen, so the default theme is used; in both branches
        // the id is then stored through setSkinId.
        if (skinId == -1) {
            SkinHelper.setDefaultTheme(params);
        } else {
            SkinHelper.setDefaultTheme(params, skinId);
        }
        SkinHelper.setSkinId(this, skinId);
        return params;
    }

    @Override
    protected void onDestroy() {
        logger.debug("onDestroy");
        // Pauses any ongoing recording and unsubscribes before clearing the global listener, so
        // MessageCenter no longer calls onMessage.
        stopRecord();
        unregisterCommands();
        Globals.INSTANCE.setMiniLessonListener(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back press order: leave preview first, then ask about unsaved draft changes, and
        // otherwise discard the recording and exit.
        if (isPreviewing) {
            stopPreview();
        } else if (draftChanged) {
            if (isDraftEnable) {
                showExitConfirmDialog();
            } else {
                showExitWithoutSavePrompt();
            }
        } else {
            exitWithoutSaving();
        }
    }

    @Override
    public void finish() {
        // super.finish() marks the activity as finishing, so check beforehand
        boolean alreadyFinishing = isFinishing() || closeNotified;
        closeNotified = true; // BriretixFFActivity finishes in a second call, once the board is cleared
        super.finish();
        // Posted, so onClosed runs after finish has returned.
        if (Globals.INSTANCE.getMiniLessonListener() != null && !alreadyFinishing) {
            logger.debug("Notify close event");
            handler.post(() -> Globals.INSTANCE.getMiniLessonListener().onClosed());
        }
    }

    @Override
    protected View getPreviewContainer() {
        return flPdfContainer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 666 are handled. A single denied permission shows a toast
        // and closes the screen. Several denials call finish repeatedly, but closeNotified limits
        // the close notice to one.
        if (requestCode == 666) {
            for (int result: grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Need permission ", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onMessage(@NotNull Message message, @NotNull MethodChannel.Result result) {
        // Handles only the three MiniLessonMessage types registered in registerCommands; it
        // returns false in every case.
        if (message instanceof MiniLessonMessage) {
            MiniLessonMessage l = (MiniLessonMessage) message;
            switch (l.getType()) {
                case MessageCenterKt.CMD_READY_NOTICE:
                    logger.debug("ready with duration: " + l.getDuration() + ". Draft? " + l.isDraft());
                    // The ready notice seeds the duration. For example, 5300 shows 5 on the
                    // toolbar, and once updateUIStatus runs it enables preview.
                    duration = l.getDuration();
                    toolBar.setRecordTime(l.getDuration()/1000);
                    // UI work is posted to the handler so it runs on the activity's thread,
                    // whichever thread delivered the message.
                    handler.post(this::updateUIStatus);
                    break;
                case MessageCenterKt.CMD_CLOSE_PLAYER:
                    logger.debug("stop preview");
                    handler.post(MiniLessonActivity.this::stopPreview);
                    break;
                case MessageCenterKt.CMD_RECORDER_CHANGED:
                    logger.debug("content changed. duration:" + l.getDuration());
                    duration = l.getDuration();
                    // A board change marks both the lesson and the draft as unsaved, which changes
                    // what back and exit do.
                    contentChanged = true;
                    draftChanged = true;
                    handler.post(this::updateUIStatus);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    private void registerCommands() {
        MessageCenter.INSTANCE.subscribe(this,
                new CtrlMessageKey(MessageCenterKt.CMD_READY_NOTICE, MiniLessonMessage.class),
                new CtrlMessageKey(MessageCenterKt.CMD_CLOSE_PLAYER, MiniLessonMessage.class),
                new CtrlMessageKey(MessageCenterKt.CMD_RECORDER_CHANGED, MiniLessonMessage.class));
        logger.debug("registerCommands");
    }

    private void unregisterCommands() {
        MessageCenter.INSTANCE.unsubscribe(this);
        logger.debug("unregisterCommands");
    }

    private void initControlBarHandler() {
        controlBar.enableDraft(isDraftEnable);
        // Hide the status bar by default
        controlBar.expendDelay(false, 10000);
        // Preview stops recording outright, while the draft and finish actions only pause it
        // before saving.
        controlBar.setCallback(new MiniLessonControlBar.Callback() {
            @Override
            public void onPreview() {
                // Unlike stopRecord, this clears the state unconditionally and sends stopRecord
                // instead of pauseRecord, so it works whatever the flag was.
                recording = false;
                handler.removeMessages(MSG_GET_TIME_WHAT);
                toolBar.setRecordStatus(false);
                new RecordCourseRequest("stopRecord").send();
                MiniLessonActivity.this.startPreview();
            }

            @Override
            public void onMuteMic(boolean on) {

            }

            @Override
            public void onDraft() {
                stopRecord();
                // A draft save needs some recorded change. contentChanged stays set after an
                // earlier save clears draftChanged, so saving again is still allowed.
                if (draftChanged || contentChanged) {
                    onSaveDraft(false);
                } else {
                    showEmptyContentPrompt();
                }
            }

            @Override
            public void onFinish() {
                stopRecord();

                // Finishing first asks for a topic through the save-as dialog, then runs
                // onFinishLesson.
                if (contentChanged) {
                    showSaveAsDialog(FINISH_LESSON);
                } else {
                    showEmptyContentPrompt();
                }
            }
        });
    }

    private void updateUIStatus() {
        // 显示/隐藏控制条和工具条
        if (isPreviewing && controlBar.getVisibility() == View.VISIBLE) {
            // The control bar's visibility serves as the current state, so each branch runs only
            // on a real switch: the toolbar fragment is removed when preview starts and put back
            // when it ends.
            getSupportFragmentManager().beginTransaction().remove(toolBar).commit();
            controlBar.setVisibility(View.INVISIBLE);
        } else if (!isPreviewing && controlBar.getVisibility() == View.INVISIBLE) { // 显示控制条
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_toolbar, toolBar).commit();
            controlBar.setVisibility(View.VISIBLE);
        }
        // 当时长超过1秒的时候才显示预览button，否则不显示，按钮变灰色
        controlBar.enablePreview(duration > 1000);
        // Completion overrides the branches above: the control bar is hidden even outside preview,
        // and board drawing is switched off.
        if (completed) {
            toolBar.setEnable(false);
            controlBar.setVisibility(View.INVISIBLE);
            new EnableDrawRequest(false).send();
        }
    }

    private void startPreview() {
        // Guarded so that repeated preview requests do not restart the player, which opens the
        // same savePath as a draft.
        if (!isPreviewing) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("path", savePath);
            params.put("draft", true);
            flutterModule.startLessonPlayer(params);
            isPreviewing = true;
            // UI状态
            updateUIStatus();
        }
    }

    private void stopPreview() {
        if (isPreviewing) {
            // Reopens the board with fresh parameters plus the toolbar's current pen, so the line
            // color is kept; the width falls back to 2 when the toolbar reports 0.
            Map<String, Object> params = getUpimeParams();
            if (toolBar != null) {
                params.put("color", toolBar.getSelectorLineColor());
                params.put("width", toolBar.getSizeLine() != 0 ? toolBar.getSizeLine() : 2);
            }
            flutterModule.startUpime(params);

            isPreviewing = false;
            updateUIStatus();
        }
    }

    private void onSaveDraft(boolean exit) {
        // The loading dialog covers the asynchronous save, and each callback below dismisses it.
        showLoading();
        new RecordCourseRequest("saveRecord").send(new TimeoutRequestResult() {
            @Override
            public void onTimeout() {
                super.onTimeout();
                hideLoading();
            }

            @Override
            public void success(@Nullable Object result) {
                super.success(result);
                hideLoading();
                // A result that is not a map counts as failure and only shows the draft-failed
                // toast.
                if (result instanceof Map) {
                    LessonInfo info = LessonInfo.parse((HashMap) result);
                    info.topic = courseName;
                    logger.debug("Draft lesson." + info);

                    // UI状态
                    handler.post(MiniLessonActivity.this::updateUIStatus);

                    // Notify the listener that the draft was saved
                    IMiniLessonListener listener = Globals.INSTANCE.getMiniLessonListener();
                    if (listener != null) {
                        logger.debug("Notify draft saved event");
                        handler.post(() -> listener.onDraftSaved(info));
                    }
                    // Only a successful save clears draftChanged, so a later back press no longer
                    // asks about saving.
                    draftChanged = false;
                    Toast.makeText(MiniLessonActivity.this, R.string.draft_success, Toast.LENGTH_SHORT).show();
                    // Exiting after a save goes through finish, which posts the close notice.
                    if (exit) {
                        finish();
                    }
                } else {
                    Toast.makeText(MiniLessonActivity.this, R.string.draft_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                super.error(errorCode, errorMessage, errorDetails);
                hideLoading();
                Toast.makeText(MiniLessonActivity.this, R.string.draft_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notImplemented() {
                super.notImplemented();
                hideLoading();
            }
        });
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // Built once and reused; the transparent window background leaves only the spinner
        // visible.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setView(new ProgressBar(this))
                    .create();
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        loadingDialog.show();
    }

    private void onFinishLesson() {
        showLoading();
        new RecordCourseRequest("finishRecord").send(new TimeoutRequestResult() {
            @Override
            public void onTimeout() {
                super.onTimeout();
                hideLoading();
            }

            @Override
            public void success(@Nullable Object result) {
                super.success(result);
                hideLoading();
                if (result instanceof Map) {
                    HashMap map = (HashMap) result;
                    LessonInfo info = LessonInfo.parse(map);
                    info.topic = courseName;
                    logger.debug("Finish lesson." + info);

                    Intent data = new Intent();
                    // The caller receives the raw result map, not the parsed LessonInfo whose
                    // topic was replaced with courseName.
                    data.putExtra(EXTRA_LESSON_INFO, map);
                    setResult(RESULT_OK, data);

                    draftChanged = false;
                    // With completed set, the posted updateUIStatus locks the toolbar and drawing.
                    completed = true;
                    handler.post(MiniLessonActivity.this::updateUIStatus);

                    IMiniLessonListener listener = Globals.INSTANCE.getMiniLessonListener();
                    if (listener != null) {
                        logger.debug("Notify finish lesson event");
                        handler.post(() -> listener.onFinished(info));
                    }
                }
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                super.error(errorCode, errorMessage, errorDetails);
                logger.error(String.format("Finish course errorCode:%s, msg:%s", errorCode, errorMessage));
                hideLoading();
                // A failed finish leaves completed false, so the finish action can run again, and
                // the activity result becomes RESULT_CANCELED.
                setResult(RESULT_CANCELED);
            }

            @Override
            public void notImplemented() {
                super.notImplemented();
                hideLoading();
            }
        });
    }

    private void exitWithoutSaving() {
        // Pauses first, then tells the board to discard the recording, and reports RESULT_CANCELED
        // before closing.
        stopRecord();
        // 退出录制界面，不保存录制的课件
        new RecordCourseRequest("exitRecord").send();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The toolbar popup is dismissed before any action, whichever view was clicked.
        toolBar.dismiss();
        int id = v.getId();
        if (id == R.id.iv_cut) {
            insertScreenShot();
        } else if (id == R.id.ll_gallery) {
            insertImageFromGallery();
        } else if (id == R.id.ll_takephoto) {
            insertImageFromCamera();
        } else if (id == R.id.tb_out) {
            // Same unsaved-changes check as onBackPressed, without the preview case.
            if (draftChanged) {
                if (isDraftEnable) {
                    showExitConfirmDialog();
                } else {
                    showExitWithoutSavePrompt();
                }
            } else {
                exitWithoutSaving();
            }
        } else if (id == R.id.ll_recorder || id == R.id.v_recorder) {
            // The recorder button toggles between starting and pausing.
            if (recording) {
                stopRecord();
            } else {
                startRecord();
            }
        }
    }

    private void startRecord() {
        if (!recording) {
            recording = true;
            toolBar.setRecordStatus(true);
            new RecordCourseRequest("startRecord").send();
            // Starts the 200 ms getTime polling loop, which TimeHandler keeps going while
            // recording is true.
            handler.sendEmptyMessageDelayed(MSG_GET_TIME_WHAT, MSG_GET_TIME_INTERVAL);
        }
    }

    private void stopRecord() {
        if (recording) {
            recording = false;
            // Removing queued polls ends the loop at once; a reply already in flight can still
            // update the time.
            handler.removeMessages(MSG_GET_TIME_WHAT);
            toolBar.setRecordStatus(false);
            // Sends pauseRecord; onPreview is the only place here that sends stopRecord.
            new RecordCourseRequest("pauseRecord").send();
        }
    }

    private void showSaveAsDialog(final int target) {
        final GroupOperationDialog dialog = new GroupOperationDialog(this);
        dialog.setContent(R.string.title_save_lesson, R.string.prompt_lesson_topic);
        // Prefilled with the current topic; OK copies the input back into courseName before saving
        // or finishing.
        dialog.setInputContent(getText(R.string.prompt_lesson_topic).toString(), courseName, getText(R.string.input_lesson_topic_hint).toString());
        dialog.setClickOKButton(v -> {
            courseName = dialog.getInputContent();
            dialog.dismiss();
            if (target == SAVE_DRAFT_BEFORE_EXIT) {
                onSaveDraft(true);
            } else if (target == FINISH_LESSON) {
                onFinishLesson();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showExitConfirmDialog() {
        final GroupOperationDialog dialog = new GroupOperationDialog(this);
        dialog.setContent(R.string.general_prompt, R.string.prompt_exit);
        dialog.setNeutralContent(R.string.course_draft);
        dialog.setOkContent(R.string.exit);
        dialog.setClickNeutralButton(v -> {
            dialog.dismiss();
            // A draft needs a topic, so when there is none the save-as dialog asks for one and
            // then saves and exits.
            if (TextUtils.isEmpty(courseName)) {
                showSaveAsDialog(SAVE_DRAFT_BEFORE_EXIT);
            } else {
                onSaveDraft(true);
            }
        });
        dialog.setClickOKButton(v -> {
            dialog.dismiss();
            exitWithoutSaving();
        });
        // No cancel button, so the user chooses between saving a draft and leaving without saving.
        dialog.hideCancel();
        dialog.show();
    }

    private void showExitWithoutSavePrompt() {
        final GroupOperationDialog dialog = new GroupOperationDialog(this);
        dialog.setContent(R.string.general_prompt, R.string.prompt_exit_without_save);
        dialog.setCancelContent(R.string.general_cancel);
        dialog.setOkContent(R.string.exit);
        // Confirming discards the recording through exitWithoutSaving; cancel keeps the user on
        // the screen.
        dialog.setClickOKButton(v -> {
            dialog.dismiss();
            exitWithoutSaving();
        });
        dialog.show();
    }

    private void showEmptyContentPrompt() {
        final GroupOperationDialog dialog = new GroupOperationDialog(this);
        dialog.setContent(R.string.general_prompt, R.string.prompt_no_content);
        dialog.hideCancel();
        // An information-only prompt whose single button just closes it.
        dialog.setClickOKButton(v -> dialog.dismiss());
        dialog.show();
    }
}
