/*
 * Lists the events a service can raise toward the app: audio, video and permission changes,
 * timers, groups, messages, class and user state, quiz, scoring, red packet and login name.
 * BaseService forwards to one implementation, and ServiceManager both implements it and fans each
 * event out to its registered listeners.
 */
package cn.briretix.server;

import cn.briretix.cmd.AVInfo;
import cn.briretix.cmd.MessageInfo;
import cn.briretix.cmd.TimerInfo;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.Quiz;
import cn.briretix.data.ScoreInfo;
import cn.briretix.server.handler.DynamicStateHandler;
import cn.briretix.server.handler.ServerStateHandler;
import cn.briretix.server.handler.StaticStateHandler;

import java.util.List;

public interface ServiceCallback {

    void onAVInfo(AVInfo avInfo);

    /**
     * The result decides, in DisableHandler and EnableHandler, whether the audio bit goes into the
     * reported state; onEnableVideo plays the same role for the video bit.
     */
    boolean onEnableAudio(boolean enable);

    boolean onEnableVideo(boolean enable);

    /**
     * status carries the bitmask that was reported (0x01 audio, 0x04 video), and enable tells
     * whether those bits were switched on or off.
     */
    void onEnableStatusChanged(int status, boolean enable);

    void onTimer(TimerInfo timerInfo);

    void onGroup(GroupSetting groupSetting);

    void onReceiveMessage(MessageInfo msgInfo);

    void onStaticState(List<StaticStateHandler.Status> item);

    void onDynamicStatus(List<DynamicStateHandler.Status> statuslist);

    void onServerState(ServerStateHandler.Status state);

    void onConnectState(int state);

    void onSubmitAnswer(Quiz.SubmittedAnswer answer);

    void onQuiz(Quiz.Question question);

    void onQuizResult(List<Quiz.QuizResult> results);

    void onScoreInfo(ScoreInfo scoreItems);

    void onVideoMark(String key, boolean enable);

    void redPacketSet(List<Object> params);

    void onLoginName(String loginName);
}
