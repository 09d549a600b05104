/*
 * Full-screen activity that plays a recorded lesson through Flutter. onCreate reads the record id
 * and path from the launch intent, initialises the shared module and starts the lesson player with
 * them. It then places the module's UI fragment in fl_content, which hands it to the base class
 * for lifecycle forwarding and engine clearing. While alive, it subscribes to the message center
 * for a close-player command and for file-name lookups, which it answers through the global lesson
 * provider. onDestroy unsubscribes and clears that provider.
 */
package com.briretix.plasoliveclassandroidsdk;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.briretix.Globals;
import cn.briretix.bridge.msg.CtrlMessageKey;
import cn.briretix.bridge.msg.Message;
import cn.briretix.bridge.msg.MessageCenter;
import cn.briretix.bridge.msg.MessageCenterKt;
import cn.briretix.bridge.msg.MessageKey;
import cn.briretix.bridge.msg.MessageObserver;

import com.briretix.aop.BriretixLog;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

@BriretixLog
public class PlayerActivity extends BriretixFFActivity implements MessageObserver {

    /**
     * Intent extra keys read in onCreate; a missing extra yields null, which is passed on in the
     * player parameters as is.
     */
    public static final String EXTRA_RECORD_ID = "extra_record_id";
    public static final String EXTRA_MINI_PATH = "extra_path";

    private final Logger logger = Logger.getLogger(PlayerActivity.class);


    private String recordId;
    private String path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("onCreate");
        setContentView(R.layout.activity_player);

        recordId = getIntent().getStringExtra(EXTRA_RECORD_ID);
        path = getIntent().getStringExtra(EXTRA_MINI_PATH);

        // Order matters: the module is initialised, the player started with the parameters, and
        // only then is the UI fragment built and stored in upimeFragment.
        flutterModule.init(this, false);

        flutterModule.startLessonPlayer(getUpimeParams());


        upimeFragment = flutterModule.buildUI();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, upimeFragment)
                .commit();

        //监听lessonProvider
        MessageCenter.INSTANCE.subscribe(this, new CtrlMessageKey(MessageCenterKt.CMD_CLOSE_PLAYER), new MessageKey("getFileName"));
        hideSystemUI();
    }

    /**
     * Example: recordId "r1" and path "p" give {recordId=r1, path=p, draft=false}; draft is always
     * false here, and subclasses may override to change the map.
     */
    protected Map<String, Object> getUpimeParams() {
        logger.debug("getUpimeParams");
        Map<String, Object> params = new HashMap<>();
        params.put("recordId", recordId);
        params.put("path", path);
        params.put("draft", false);
        return params;
    }


    /**
     * Sticky immersive mode hides the status and navigation bars, and the layout flags keep
     * content laid out as if the bars were absent, so it does not jump when they reappear.
     */
    private void hideSystemUI() {
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted rather than called directly, so the flags are reapplied after onResume returns,
        // on every resume.
        handler.post(this::hideSystemUI);
    }

    @Override
    protected void onDestroy() {
        logger.debug("onDestroy");
        // Unsubscribed before super.onDestroy() releases the Flutter module, so no message is
        // handled during teardown.
        MessageCenter.INSTANCE.unsubscribe(this);
        super.onDestroy();
        Globals.INSTANCE.setLessonProvider(null);
    }

    @Override
    public boolean onMessage(Message message, MethodChannel.Result result) {
        logger.debug("onmessage " + message);
        if ("getFileName".equals(message.getMethod())) {
            if (Globals.INSTANCE.getLessonProvider() != null) {
                String path = (String) message.getParams();
                String file = Globals.INSTANCE.getLessonProvider().getFileName(path);
                logger.debug("getFileName: " + path + ". result:" + file);
                result.success(file);
                return true;
            } else {
                Log.d("flutter", "No lesson provider");
                result.success(null);
            }

        } else if (message.getType() != null && message.getType() == MessageCenterKt.CMD_CLOSE_PLAYER) {
            logger.debug("Close player");
            finish();
        }
        return false;
    }
}
