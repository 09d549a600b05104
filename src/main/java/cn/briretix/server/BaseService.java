/*
 * Receives one decoded request at a time, picks a Handler for it and lets that handler report
 * results back through the ServiceCallback given at construction. handle reads the process ID from
 * element 0 of the parameter list, asks getHandler for a handler, logs the list and passes the
 * whole list on. Handlers therefore see the ID at index 0 and read their own fields from index 1.
 * The on* methods are the way back: handlers call them on this service, and each forwards its
 * argument unchanged to the callback, returning the callback's answer where there is one.
 */
package cn.briretix.server;

import android.util.Log;

import cn.briretix.cmd.AVInfo;
import cn.briretix.cmd.MessageInfo;
import cn.briretix.cmd.TimerInfo;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.Quiz;
import cn.briretix.data.ScoreInfo;
import cn.briretix.server.handler.BaseHandler;
import cn.briretix.server.handler.DynamicStateHandler;
import cn.briretix.server.handler.ServerStateHandler;
import cn.briretix.server.handler.StaticStateHandler;

import java.util.Arrays;
import java.util.List;

public class BaseService {

    /**
     * Simple name of the runtime class, so log lines from a subclass carry the subclass's name
     * rather than BaseService.
     */
    protected String tag = getClass().getSimpleName();
    /**
     * Receiver of every event raised by this service's handlers; a null callback would make each
     * on* method throw.
     */
    private ServiceCallback callback;

    public BaseService(ServiceCallback callback) {
        this.callback = callback;
    }

    /**
     * The base version ignores processID and returns a fresh BaseHandler, which only logs the
     * parameters. It is protected so a subclass can map IDs to its own handlers. A new handler
     * object is built on every call.
     */
    protected Handler getHandler(int processID) {
        Handler handler = new BaseHandler(this);
        return handler;
    }

    void handle(List<Object> params) {
        // The cast unboxes, so element 0 must be a non-null Integer; a null list or another type
        // throws here before any handler runs.
        int processID = (int) params.get(0);
        Handler handler = getHandler(processID);
        Log.d(tag, "handle " + Arrays.toString(params.toArray()) + ", ");
        handler.handle(params);
    }

    public void onAVInfo(AVInfo info) {
        callback.onAVInfo(info);
    }

    /**
     * The boolean comes straight from the callback. DisableHandler and EnableHandler add the audio
     * bit to their report only when this returns true.
     */
    public boolean onEnableAudio(boolean enable) {
        return callback.onEnableAudio(enable);
    }

    public boolean onEnableVideo(boolean enable) {
        return callback.onEnableVideo(enable);
    }

    public void onEnableStateChanged(int status, boolean enable) {
        callback.onEnableStatusChanged(status, enable);
    }

    public void onTimer(TimerInfo timerInfo) {
        callback.onTimer(timerInfo);
    }

    public void onGroup(GroupSetting group) {
        callback.onGroup(group);
    }

    public void onReceiveMessage(MessageInfo msgInfo) {
        callback.onReceiveMessage(msgInfo);
    }

    public void onStaticState(List<StaticStateHandler.Status> item) {
        callback.onStaticState(item);
    }

    public void onDynamicStatus(List<DynamicStateHandler.Status> statuslist) {
        callback.onDynamicStatus(statuslist);
    }

    public void onServerState(ServerStateHandler.Status state) {
        callback.onServerState(state);
    }

    public void onConnectState(int state) {
        callback.onConnectState(state);
    }

    public void onSubmitAnswer(Quiz.SubmittedAnswer answer) {
        callback.onSubmitAnswer(answer);
    }

    public void onQuiz(Quiz.Question answer) {
        callback.onQuiz(answer);
    }

    public void onQuizResult(List<Quiz.QuizResult> results) {
        callback.onQuizResult(results);
    }

    public void onScoreInfo(ScoreInfo scoreInfo) {
        callback.onScoreInfo(scoreInfo);
    }

    public void onVideoMark(String key, boolean enable) {
        callback.onVideoMark(key, enable);
    }

    public void redPacketSet(List<Object> content) {
        callback.redPacketSet(content);
    }

    public void onLoginName(String loginName) {
        callback.onLoginName(loginName);
    }

}
