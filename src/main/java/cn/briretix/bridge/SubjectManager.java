/*
 * A singleton event hub built from RxJava PublishSubjects, one per kind of classroom state.
 * Classes in this package push updates through the publish methods, many of them package-private.
 * UI code subscribes through the getters, most of which hand out Observable views. A
 * PublishSubject keeps no last value, so a subscriber sees only events published after it
 * subscribes. HelperObserver is an empty Observer for subclasses that need only some of the
 * callbacks.
 */
package cn.briretix.bridge;

import cn.briretix.cmd.MessageInfo;
import cn.briretix.cmd.TimerInfo;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.Quiz;
import cn.briretix.data.ScoreInfo;
import cn.briretix.data.StateTip;
import cn.briretix.data.User;
import cn.briretix.server.handler.ServerStateHandler;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.List;

public class SubjectManager {

    private volatile static SubjectManager instance;
    /**
     * The shared payload for publishConversationEvent. The conversation stream only signals that
     * something changed, and RxJava 3 rejects null items.
     */
    private Object obj = new Object();
    private PublishSubject<User> me;
    private PublishSubject<User> medalUser;
    private PublishSubject<List<User>> users;
    private PublishSubject<List<MessageInfo>> messages;
    private PublishSubject<Object> conversations;
    private PublishSubject<ScoreInfo> scoreInfo;
    private PublishSubject<TimerInfo> timerInfo;
    private PublishSubject<User> userStatus;
    private PublishSubject<GroupSetting> groupInfo;
    private PublishSubject<StateTip> tip;
    private PublishSubject<Boolean> msgSendForbidden;
    private PublishSubject<Quiz> quiz;

    private PublishSubject<List<Object>> redPacketMessage;

    private PublishSubject<Boolean> classStatus;

    private PublishSubject<Integer> redpacketScore;

    private PublishSubject<Object> redpacketAllScore;

    /**获取服务器状态**/
    private PublishSubject<ServerStateHandler.Status> stateSubject;

    //延时推送
    private PublishSubject<Integer> classDelay;

    /**
     * Every subject is created here, so no getter or publisher ever sees null.
     */
    private SubjectManager() {
        me = PublishSubject.create();
        medalUser = PublishSubject.create();
        users = PublishSubject.create();
        messages = PublishSubject.create();
        conversations = PublishSubject.create();
        scoreInfo = PublishSubject.create();
        timerInfo = PublishSubject.create();
        userStatus = PublishSubject.create();
        groupInfo = PublishSubject.create();
        tip = PublishSubject.create();
        msgSendForbidden = PublishSubject.create();
        quiz = PublishSubject.create();

        redPacketMessage = PublishSubject.create();

        classStatus = PublishSubject.create();
        redpacketScore = PublishSubject.create();
        redpacketAllScore = PublishSubject.create();

        stateSubject = PublishSubject.create();

        classDelay  = PublishSubject.create();
    }

    /**
     * Double-checked locking with a volatile field; the lock is DataManager's class object rather
     * than this class's.
     */
    public static SubjectManager getInstance() {
        if(instance==null){
            synchronized (DataManager.class){
                if(instance==null){
                    instance = new SubjectManager();
                }
            }
        }
        return instance;
    }

    public Observable<User> subjectMe() {
        return me;
    }
    public Observable<User> subjectMedalUser() {
        return medalUser;
    }

    public Observable<List<User>> subjectUsers() {
        return users;
    }

    public Observable<User> subjectUserStatus() {
        return userStatus;
    }

    /**
     * Unlike most getters, this returns the Subject itself, so callers can push to it as well as
     * subscribe; subjectMessages does the same.
     */
    public Subject<Object> subjectConversations() {
        return conversations;
    }

    public Observable<ScoreInfo> subjectScoreInfo() {
        return scoreInfo;
    }

    public Observable<TimerInfo> subjectTimerInfo() {
        return timerInfo;
    }

    public Subject<List<MessageInfo>> subjectMessages() {
        return messages;
    }

    public Observable<GroupSetting> subjectGroupInfo() {
        return groupInfo;
    }

    public Observable<StateTip> subjectTip() {
        return tip;
    }

    public Observable<Boolean> subjectMsgSendForbidden() {
        return msgSendForbidden;
    }

    public Observable<Quiz> subjectQuiz() {
        return quiz;
    }
    public Observable<List<Object>> subjectRedPacketMessage(){
        return redPacketMessage;
    }

    public Observable<Boolean> subjectClassStatus(){
        return classStatus;
    }

    public Observable<Integer> subjectRedpacketScore(){
        return redpacketScore;
    }

    public Observable<Object> subjectRedpacketAllScore(){
        return redpacketAllScore;
    }

    public Observable<ServerStateHandler.Status> subjectLiveStatus(){
        return stateSubject;
    }

    public Observable<Integer> subjectClassDelay(){
        return classDelay;
    }

    /**
     * Publishers call onNext directly on whatever thread calls them, and subscribers run on that
     * thread unless they add observeOn.
     */
    void publishUsers(List<User> userList) {
        users.onNext(userList);
    }

    void publishConversationEvent() {
        conversations.onNext(obj);
    }

    void publishScoreInfo(ScoreInfo scoreInfo) {
        this.scoreInfo.onNext(scoreInfo);
    }

    void publishTimerInfo(TimerInfo timerInfo) {
        this.timerInfo.onNext(timerInfo);
    }

    void publishMessages(List<MessageInfo> messages) {
        this.messages.onNext(messages);
    }

    void publishMe(User me) {
        this.me.onNext(me);
    }

    void publishMedelUser(User me) {
        this.medalUser.onNext(me);
    }

    void publishUserStatus(User user) {
        this.userStatus.onNext(user);
    }

    void publishGroupInfo(GroupSetting groupSetting) {
        this.groupInfo.onNext(groupSetting);
    }

    void publishTip(StateTip tip) {
        this.tip.onNext(tip);
    }

    public void publishMsgSendForbidden(boolean isForbidden) {
        msgSendForbidden.onNext(isForbidden);
    }

    void publishQuiz(Quiz quiz) {
        this.quiz.onNext(quiz);
    }
    void publishRedPacketMessage(List<Object> list){
        redPacketMessage.onNext(list);
    }

    public void publishClassStatus(boolean flag){
        classStatus.onNext(flag);
    }

    public void publicRedpacketScore(int score){
        redpacketScore.onNext(score);
    }

    public void publishRedpacketAllScore(Object o){
        redpacketAllScore.onNext(o);
    }

    /**
     * The only publisher that filters nulls: a null status is dropped instead of reaching onNext,
     * which throws on null in RxJava 3.
     */
    public void publishRecord(ServerStateHandler.Status status){
        if(status == null)
            return;
        stateSubject.onNext(status);
    }
    public void publishClassDelay(int delay){
        classDelay.onNext(delay);
    }


    /**
     * Subclass this and override only the callbacks you need; as written, errors and completion
     * are ignored.
     */
    public static class HelperObserver<T> implements Observer<T> {
        @Override
        public void onSubscribe(@NonNull Disposable d) {

        }

        @Override
        public void onNext(@NonNull T t) {

        }

        @Override
        public void onError(@NonNull Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }
}
