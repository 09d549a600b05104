/*
 * Keeps the in-memory state of one live class on the client: the local user, every other
 * participant in role lists with lookups by login name and uid, group and private messages, the
 * quiz, the group split setting and two listener camera schedulers. Server events arrive through
 * the ServiceCallback methods; each updates these collections and then republishes what changed
 * through the SubjectManager singleton so views can refresh. init must run before the callbacks,
 * because most handlers read the local user and the schedulers that init creates. release wipes
 * everything and is also the first step of init. After status changes the lists are re-sorted so
 * online and video-enabled users come first, then by Chinese name order.
 */
package cn.briretix.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import cn.briretix.Globals;
import cn.briretix.cmd.AVInfo;
import cn.briretix.cmd.Conversation;
import cn.briretix.cmd.MessageInfo;
import cn.briretix.cmd.TimerInfo;
import cn.briretix.data.Group;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.Quiz;
import cn.briretix.data.ScoreInfo;
import cn.briretix.data.StateTip;
import cn.briretix.data.User;
import cn.briretix.server.ServiceCallback;
import cn.briretix.server.handler.DynamicStateHandler;
import cn.briretix.server.handler.ServerStateHandler;
import cn.briretix.server.handler.StaticStateHandler;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.group.AppearScheduler;
import com.briretix.plasoliveclassandroidsdk.util.SettingHelper;
import com.briretix.plasoliveclassandroidsdk.util.ShiftScheduler;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton; all fields are plain collections with no locking, so callbacks and UI
 * calls must not run at the same time on different threads.
 */
public class DataManager implements ServiceCallback {

    private static final String TAG = "DataManager";
    /**
     * When roles differ, only the role decides: speakers go first, then assistants, then
     * non-visitor listeners, then everyone else. When roles match, online value, then status
     * bitmask, then name decide, all in descending order except the name. Example: if o1 is an
     * assistant and o2 a speaker, the result is 1 and o2 sorts ahead.
     */
    public final static Comparator<User> SPEAKER_COMPARATOR = (o1, o2) -> {
        if (!TextUtils.equals(o1.getRole(), o2.getRole())) {
            if (o1.isSpeaker()) {
                return -1;
            } else if (o1.isAssistant()) {
                return o2.isSpeaker() ? 1 : -1;
            } else if (o1.isListener() && !o1.isVisitor()) {
                return o2.isSpeaker() || o2.isAssistant() ? 1 : -1;
            }
            return 1;
        } else {

            int result;
            // Subtracting o1 from o2 makes the higher value sort first. Example: online 1 against
            // 0 gives -1, so the online user comes first. Because VIDEO is the highest permission
            // bit, a status of 4 (video only) ranks above 3 (audio and drawing).
            if (o1.getOnline() != o2.getOnline()) {
                // 在线人员置顶
                result = o2.getOnline() - o1.getOnline();
            } else if (o1.getStatus() != o2.getStatus()) {
                // 有视频的置顶
                result = o2.getStatus() - o1.getStatus();
            } else {
                // 中文比较器，实现中文转拼音比较
                result = Collator.getInstance(Locale.CHINA).compare(o1.getName(), o2.getName());
            }
            return result;
        }
    };

    /**
     * Used only for the listeners list; it ignores role and places raised hands after online state
     * and status but before the name.
     */
    private final static Comparator<User> USER_COMPARATOR = (o1, o2) -> {
        int result;
        if (o1.getOnline() != o2.getOnline()) {
            // 在线人员置顶
            result = o2.getOnline() - o1.getOnline();
        } else {
            if (o1.getStatus() != o2.getStatus()) {
                // 有视频的置顶
                result = o2.getStatus() - o1.getStatus();
            } else if (o1.handsUp != o2.handsUp) {
                // 举手的置顶
                result = (o2.handsUp ? 1 : 0)
                        - (o1.handsUp ? 1 : 0);
            } else {
                // 中文比较器，实现中文转拼音比较
                result = Collator.getInstance(Locale.CHINA).compare(o1.getName(), o2.getName());
            }
        }
        return result;
    };

    /**
     * 音频权限
     */
    private static final int AUDIO = 0x0001;

    /**
     * 书写权限
     */
    private static final int DRAW = 0x0002;

    /**
     * 视频权限
     */
    private static final int VIDEO = 0x0004;

    /**
     * 所有权限
     */
    private static final int ALL = AUDIO | VIDEO | DRAW;

    /**
     * Bit 8 (value 256) sits above the three permission bits, so it never overlaps them.
     */
    private static final int MESSAGE = 1 << 8;

    private Context context;

    /**
     * volatile lets another thread that reads a non-null instance see a fully built object under
     * double-checked locking.
     */
    private volatile static DataManager instance;

    /**
     * The first null check skips the lock once the instance exists; the second check, inside the
     * lock, stops two threads that both saw null from each building one.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    private DataManager() {
    }

    /**
     * Resets the session to its empty state. The quiz is replaced rather than nulled, so getQuiz
     * still returns an object. Each scheduler is stopped before its reference is dropped. Sending
     * messages goes back to forbidden until a server state arrives.
     */
    public void release() {
        mIsInited = false;
        me = null;
        users.clear();
        speakers.clear();
        listeners.clear();
        assistants.clear();
        usersForLookupByLoginName.clear();
        usersForLookupByUid.clear();
        serverState = null;
        groupSetting = null;
        messageAll.clear();
        conversationMap.clear();
        forbiddenSendMessage = true;
        quiz = new Quiz();
        if (appearScheduler != null) {
            appearScheduler.stop();
            appearScheduler = null;
        }

        if (shiftScheduler != null) {
            shiftScheduler.stop();
            shiftScheduler = null;
        }
        videoEnabledSpeakers.clear();
        videoEnabledAssistants.clear();
        videoEnabledListeners.clear();
    }

    private boolean mIsInited = false;

    /**
     * The application context is stored so that an Activity passed in is not held past its
     * lifetime. me must be set before addUser, because addUser reads the local user's role to
     * decide where visitors and listeners go.
     */
    public void init(Context context) {
        release();
        this.context = context.getApplicationContext();
        me = Globals.INSTANCE.toUser();
        users = new ArrayList<>();
        // The local user is added first and skipped in the loop below, so it appears only once in
        // users.
        addUser(me);

        List<User> list = Globals.INSTANCE.getUsers();
        if (list != null) {
            for (User u : list) {
                u.assertUnSerializedData();
                if (!u.equals(me)) {
                    addUser(u);
                }
            }
        }

        // The schedulers are built after the initial users have been added, so shiftScheduler is
        // still null during those addUser calls and addVisitor is not called for them; both
        // schedulers receive the listeners list built above.
        appearScheduler = new AppearScheduler(listeners);
        shiftScheduler = new ShiftScheduler(listeners);
        mIsInited = true;
    }

    @Override
    public void onConnectState(int connectState) {

    }

    /**
     * Returns null before init or after release, so observers must check for that.
     */
    public LiveData<Boolean> getShiftOpenLiveData() {
        return shiftScheduler != null ? shiftScheduler.getOpenLiveData() : null;
    }

    /**
     * Every user goes into users, but the login-name map is filled only when the name is non-null.
     * The uid map is not touched here; onStaticState and onAVInfo fill it. Visitors are listed
     * only when the local user is a visitor or is not a listener. Regular listeners are listed
     * only when the local user is not a visitor. So a regular listener never sees visitors, and a
     * visitor never sees regular listeners.
     */
    private void addUser(User u) {
        users.add(u);

        if (u.getLoginName() != null) {
            usersForLookupByLoginName.put(u.getLoginName(), u);
        }

        if (u.isSpeaker()) {
            speakers.add(u);
        } else if (u.isAssistant()) {
            assistants.add(u);
        } else if (u.isVisitor()) {
            if (me.isVisitor() || !me.isListener()) {
                listeners.add(u);
                if (shiftScheduler != null) {
                    shiftScheduler.addVisitor(u);
                }
            }
        } else if (u.isListener()) {
            if (!me.isVisitor()) {
                listeners.add(u);
            }
        }
    }

    // 当前是否是视频课
    public boolean isVideoClass() {
        return !Globals.INSTANCE.isAudio();
    }

    // 是否一对一课，即一个老师一个学生
    public boolean isOneClass() {
        return Globals.INSTANCE.isOneClass();
    }

    private ServerStateHandler.Status serverState;

    /**
     * Falls back to 1.0 until the first server state arrives.
     */
    public double serverVersion() {
        return serverState != null ? serverState.version : 1.0;
    }

    /**
     * Stays false until a server state arrives; a version of 6.65 or higher enables it.
     */
    public boolean isServerSupportSplitGroup() {
        if (serverState == null) return false;
        return serverState.version >= 6.65;
    }

    @Override
    public boolean onEnableVideo(boolean enable) {
        return false;
    }

    @Override
    public boolean onEnableAudio(boolean enable) {
        return false;
    }

    /**
     * Registers the local user under its media id, which lets getUserByUid and onVideoMark resolve
     * it.
     */
    @Override
    public void onAVInfo(AVInfo info) {
        me.setUid(info.getId());
        usersForLookupByUid.put(me.getUid(), me);
    }

    /**
     * Setting enable ORs the fix bits in; clearing it masks them out. Example: old status 5 (audio
     * and video) with fix VIDEO and enable false gives 5 & ~4 = 1. The tip check runs before
     * setStatus, so me.getStatus() there still returns the old value to compare against.
     */
    public void onEnableStatusChanged(int fix, boolean enable, boolean tip) {
        int oldStatus = me.getStatus();
        int newStatus = enable ? oldStatus | fix : oldStatus & (~fix);
        if (tip && me.isListener()) {
            resolveListenerTipStep2(me.getStatus(), newStatus);
        }

        me.setStatus(newStatus);

        SubjectManager.getInstance().publishMe(me);
        SubjectManager.getInstance().publishUserStatus(me);
        sortUsers();
        SubjectManager.getInstance().publishUsers(users);
    }

    @Override
    public void onEnableStatusChanged(int fix, boolean enable) {
        onEnableStatusChanged(fix, enable, true);
    }

    /////////////////////////////////////////////////////////
    //定时器
    @Override
    public void onTimer(TimerInfo info) {
        // Forwarded unchanged; no timer state is kept here.
        SubjectManager.getInstance().publishTimerInfo(info);
    }

    /////////////////////////////////////////////////////////
    //分组
    private GroupSetting groupSetting;

    @Override
    public void onGroup(GroupSetting groupSetting) {
        updateGroupSetting(groupSetting);

        // 更新所有用户的状态
        for (User user : users) {
            AVManager.getInstance().resolveAudioAndVideo(user, me, groupSetting);
        }

        if (!me.isListener()) {
            if (groupSetting.isSplit() && groupSetting.hasGroup()) {
                appearScheduler.start();
                stopShift();
            } else {
                appearScheduler.stop();
            }
        }
    }

    /**
     * Both flags are set by the UI and read by onReceiveMessage to mark messages read on arrival
     * and suppress toasts.
     */
    private boolean isMessageViewVisible() {
        return isMessageViewVisible;
    }

    private boolean isFeedbackViewVisible() {
        return isFeedbackViewVisible;
    }

    private boolean isMessageViewVisible;
    private boolean isFeedbackViewVisible;

    public void setMessageViewVisible(boolean visible) {
        isMessageViewVisible = visible;
    }

    /**
     * When a listener opens the feedback view, every private conversation is marked read, and each
     * one publishes its own conversation event.
     */
    public void setFeedbackViewVisible(boolean visible) {
        isFeedbackViewVisible = visible;
        if (visible && me != null && me.isListener()) {
            for (Conversation it : conversationMap.values()) {
                setConversationMessageRead(it);
            }
        }
    }

    /////////////////////////////////////////////////////////
    //消息
    @Override
    public void onReceiveMessage(MessageInfo info) {
        // The sender is looked up by the message id; null means an unknown sender, which turns off
        // the visitor filter below and drops private messages.
        User user = getUserByLoginName(info.id);

        // A toast is wanted only for received messages and only when the local user has enabled
        // message toasts in settings; the branches below can still cancel it.
        boolean isToast = info.isReceivedMessage() &&
                SettingHelper.getInstance(context).isToastMessageEnabled(me.getLoginName());
        if (info.isGroupAll()) {
            // 不处理访客与非访客之间的消息
            if (user != null) {
                // A visitor's message is dropped for a regular listener, and a regular listener's
                // message is dropped for a visitor, matching how addUser hides these users from
                // each other; speakers and assistants receive both.
                if (user.isVisitor() && me.isListener() && !me.isVisitor()) {
                    return;
                }
                if (user.isListener() && !user.isVisitor() && me.isVisitor()) {
                    return;
                }
            }

            messageAll.add(info);

            // 当前是消息界面，直接标记为已读
            if (isMessageViewVisible()) {
                info.isRead = true;
                isToast = false;
            }
            SubjectManager.getInstance().publishMessages(messageAll);
        } else if (!TextUtils.isEmpty(info.id)) {
            if (user != null) {
                addConversation(user, info);
            }

            // An open feedback view suppresses the toast for any role, but it marks the message
            // read only for listeners.
            if (isFeedbackViewVisible()) {
                if (me != null && me.isListener()) {
                    info.isRead = true;
                }
                isToast = false;
            }
        }

        if (isToast) {
            // Falls back to the raw id when the sender isn't known locally.
            String targetName = user != null ? user.getName() : info.id;
            SubjectManager.getInstance().publishTip(new StateTip(info.message, false, targetName));
        }
    }

    /**
     * Conversations are keyed by the sender's login name and created on the first message, so
     * later messages from the same sender append to one conversation.
     */
    private void addConversation(User user, MessageInfo info) {
        String username = user.getLoginName();
        Conversation cm = conversationMap.get(username);
        if (cm == null) {
            cm = new Conversation(user);
            conversationMap.put(username, cm);
        }
        cm.messages.add(info);
        SubjectManager.getInstance().publishConversationEvent();
    }

    /////////////////////////////////////////////////////////
    //用户信息管理
    private User me;
    //保存LoginName -> User
    private Map<String, User> usersForLookupByLoginName = new HashMap<>();
    //保存Uid -> User
    private Map<String, User> usersForLookupByUid = new HashMap<>();
    //保存所有用户
    private List<User> users = new ArrayList<>();
    //保存讲师
    private List<User> speakers = new ArrayList<>();
    //保存听众
    private List<User> listeners = new ArrayList<>();
    //保存助教
    private List<User> assistants = new ArrayList<>();

    //消息管理
    //保存所有的消息
    private List<MessageInfo> messageAll = new ArrayList<>();
    //保存私聊会话
    private Map<String, Conversation> conversationMap = new HashMap<>();


    /**
     * Returns null for unknown or null-keyed names; callers throughout this class skip such
     * events.
     */
    public User getUserByLoginName(String loginName) {
        return usersForLookupByLoginName.get(loginName);
    }

    public User getUserByUid(String uid) {
        return usersForLookupByUid.get(uid);
    }

    /**
     * Ignored before init; otherwise the local user also becomes findable under the new name.
     */
    @Override
    public void onLoginName(String loginName) {
        if (me != null) {
            me.setLoginName(loginName);
            usersForLookupByLoginName.put(loginName, me);
        }
    }

    @Override
    public void onStaticState(final List<StaticStateHandler.Status> states) {
        for (StaticStateHandler.Status status : states) {
            String loginName = status.loginName;
            User user = getUserByLoginName(loginName);
            if (user == null) {
                user = status.buildUser();
                addUser(user);
            }
            // 更新名字信息
            user.setName(status.fullname);
            // 更新uid
            user.setUid(status.uid);

            // This is how remote users enter the uid map that onVideoMark uses.
            usersForLookupByUid.put(status.uid, user);

            user.staticStatus = status;

            user.score = status.starOfTest + status.starOfReward + status.redpacketScore;

            // 更新设备信息
            user.setDevice(status.resource);

            // 同步自己的分数
            if (TextUtils.equals(me.getLoginName(), loginName)) {
                me.score = user.score;
            }

            // 更新是否被分到聊天小组中
            if (groupSetting != null) {
                // Only the first group that reports the user is used, and the loop stops there.
                List<Group> groups = groupSetting.getGroups();
                for (Group gp : groups) {
                    if (gp.hasUser(user)) {
                        gp.addUser(user);
                        user.groupId = gp.getGroupId();// 更新所在的组
                        break;
                    }
                }
            }
        }
        sortUsers();
        SubjectManager.getInstance().publishUsers(users);
    }

    /**
     * 排序
     */
    private void sortUsers() {
        // Assistants are never re-sorted, so they keep insertion order.
        Collections.sort(users, SPEAKER_COMPARATOR);
        Collections.sort(listeners, USER_COMPARATOR);
        Collections.sort(speakers, SPEAKER_COMPARATOR);
    }

    @Override
    public void onDynamicStatus(List<DynamicStateHandler.Status> states) {
        // Treats an empty or one-entry batch as a single change; only that case triggers the
        // listener's own tips.
        boolean single = states.size() <= 1;
        for (DynamicStateHandler.Status status : states) {
            User user = getUserByLoginName(status.loginName);
            if (user != null) {
                // The tip checks run before setOnline further down, so user.isOnline() still gives
                // the previous value here. An online tip needs an offline-to-online transition in
                // a batch of exactly one entry, which keeps bulk syncs from flooding tips. An
                // offline tip is shown for every offline entry.
                if (!me.isListener() && user.isListener()) {
                    // 上下线提示
                    if (SettingHelper.getInstance(context).isOnlineTipsEnabled(me.getLoginName())) {
                        if (!status.isOnline()) {
                            SubjectManager.getInstance().publishTip(
                                    new StateTip(R.string.offline, false, user.getName()));
                        } else if (!user.isOnline() && status.isOnline()) {
                            // 只有上线单个提示
                            if (states.size() == 1) {
                                SubjectManager.getInstance().publishTip(
                                        new StateTip(R.string.online, false, user.getName()));
                            }
                        }
                    }
                } else if (me.isListener() && me.equals(user) && single) {
                    // 其他用户不提示
                    resolveListenerTipStep1(me.getStatus(), status.status1);
                }

                // 视频状态
                if (status.status1 != user.getStatus()) {
                    user.setStatus(status.status1);
                    // 更新媒体
                    AVManager.getInstance().resolveAudioAndVideo(user, me, groupSetting);

                    if (user.isCameraOpened()) {
                        if (user.isListener()) {
                            videoEnabledListeners.add(user);
                        } else if (user.isAssistant()) {
                            videoEnabledAssistants.add(user);
                        } else if (user.isSpeaker()) {
                            videoEnabledSpeakers.add(user);
                        }
                    } else {
                        if (user.isListener()) {
                            videoEnabledListeners.remove(user);
                        } else if (user.isAssistant()) {
                            videoEnabledAssistants.remove(user);
                        } else if (user.isSpeaker()) {
                            videoEnabledSpeakers.remove(user);
                        }
                    }

                    // 更新所在小组中的用户状态
                    if (groupSetting != null && user.groupId != null) {
                        Group g = groupSetting.findGroupById(user.groupId);
                        if (g != null) {
                            g.updateOnlineUser(user);
                        }
                    }
                }

                // 在线状态
                if (status.online != user.getOnline()) {
                    user.setOnline(status.online);
                }

                // 举手状态
                boolean handsUp = status.hansUp();
                if (handsUp != user.handsUp) {
                    user.handsUp = handsUp;
                }

                // Published for every known user in the batch, even when nothing changed.
                SubjectManager.getInstance().publishUserStatus(user);
            }

            // Published whenever the entry carries the local login name, even if the lookup above
            // found no user.
            if (TextUtils.equals(me.getLoginName(), status.loginName)) {
                SubjectManager.getInstance().publishMe(me);
            }
        }

        // Sorted once after the batch rather than per entry.
        sortUsers();

        SubjectManager.getInstance().publishUsers(users);
    }

    /**
     * Set by the first-stage check when a listener goes from no permission bits to some, and
     * consumed by the second stage, so the online tip appears once.
     */
    private boolean upFlag;

    /**
     * 听众第一阶段检测
     * 检查音视频状态
     *
     * @param n0 原状态
     * @param n1 新状态
     */
    private void resolveListenerTipStep1(int n0, int n1) {
        // Compares only the three permission bits for the online and offline cases. Going from
        // none to some only sets upFlag and defers the online tip to step 2. Going from some to
        // none shows the offline tip. Otherwise a writing tip is shown only when DRAW is the sole
        // changed bit in the whole value. Example: 1 to 3 XORs to 2, so writing is enabled. 1 to 6
        // XORs to 7, so no tip is shown. Any flip of a higher bit such as 256 also suppresses it.
        Log.d(TAG, String.format("resolveListenerTipStep1: [%d, %d]", n0, n1));

        // 听众上线
        int s0 = (n0 & (AUDIO | DRAW | VIDEO));
        int s1 = (n1 & (AUDIO | DRAW | VIDEO));

        StateTip tip = null;
        if (s0 == 0 && s1 != 0) {
            upFlag = true;
        } else if (s0 != 0 && s1 == 0) {
            tip = new StateTip(R.string.listener_offline);
        } else if (((n0 ^ n1) == DRAW)) {
            tip = new StateTip((n1 & DRAW) == DRAW ? R.string.enable_writing : R.string.disable_writing);
        }

        if (tip != null) {
            SubjectManager.getInstance().publishTip(tip);
        }
    }

    /**
     * 听众第二阶段检测
     * 检查音视频状态
     *
     * @param n0 原状态
     * @param n1 新状态
     */
    private void resolveListenerTipStep2(int n0, int n1) {
        // The checks run in priority order. No permission bits left means the offline tip. A
        // pending upFlag means the online tip. Otherwise a camera or mic tip is shown only when
        // that bit is the sole change. Example: 5 to 1 XORs to 4, so the camera-off tip is shown.
        // Because the offline check comes first, dropping the last permission shows offline rather
        // than mic-off.
        Log.d(TAG, String.format("resolveListenerTipStep2: [%d, %d]", n0, n1));

        StateTip tip = null;
        // 音视频及书写权限都没有的情况下下线
        int av = n1 & (AUDIO | DRAW | VIDEO);
        if (av == 0) {
            tip = new StateTip(R.string.listener_offline);
        }
        // 听众上线
        else if (upFlag && av != 0) {
            upFlag = false;
            tip = new StateTip(R.string.listener_online);
        }
        // 开启/关闭摄像头
        else if (((n0 ^ n1) == VIDEO)) {
            tip = new StateTip((n1 & VIDEO) == VIDEO ? R.string.enable_camera : R.string.disable_camera);
        }
        // 开启/关闭话筒
        else if (((n0 ^ n1) == AUDIO)) {
            tip = new StateTip((n1 & AUDIO) == AUDIO ? R.string.enable_mic : R.string.disable_mic);
        }

        if (tip != null) {
            SubjectManager.getInstance().publishTip(tip);
        }
    }

    //答题
    private Quiz quiz = new Quiz();

    /**
     * Answers the current quiz doesn't accept are dropped. The answer's uid field is used as a
     * login-name key, and answers from unknown users are ignored without setting
     * hasSubmittedAnswer.
     */
    @Override
    public void onSubmitAnswer(Quiz.SubmittedAnswer answer) {
        // 过滤掉与当前答题无关的提交
        if (quiz != null && quiz.isReceiveSubmittedAnswer(answer)) {
            User user = getUserByLoginName(answer.uid);
            if (user != null) {
                user.quizSubmittedAnswer = answer;
                quiz.hasSubmittedAnswer = true;
                SubjectManager.getInstance().publishQuiz(quiz);
            }
        }
    }

    /**
     * A question with state 1 always replaces the stored one and clears hasSubmittedAnswer. Any
     * other state, when a question is already held, copies only state and questionNum onto it,
     * keeping its other data. If no question is held, the incoming one is stored as is. State 2
     * also runs questionEndcalc before publishing.
     */
    @Override
    public void onQuiz(Quiz.Question question) {
        final boolean drop;

        if (question.state != 1 && (null == quiz || null != quiz.question)) {
            drop = true;
        } else {
            drop = false;
        }

        if (drop) {
            quiz.question.state = question.state;
            quiz.question.questionNum = question.questionNum;
        } else {
            quiz.question = question;
        }

        if (question.state == 1) {
            quiz.hasSubmittedAnswer = false;
        }

        if (question.state == 2) {
            quiz.questionEndcalc();
        }

        SubjectManager.getInstance().publishQuiz(quiz);
    }

    /**
     * Results are attached per user by login name; unknown users are skipped, and the quiz is
     * republished even for an empty list.
     */
    @Override
    public void onQuizResult(List<Quiz.QuizResult> results) {
        for (Quiz.QuizResult result : results) {
            User user = getUserByLoginName(result.uid);
            if (user != null) {
                user.quizResult = result;
            }
        }
        SubjectManager.getInstance().publishQuiz(quiz);
    }

    private boolean forbiddenSendMessage = true;

    /**
     * A null status is ignored, so the last known state stays. The send-forbidden flag is
     * published on every update, but the record state only when recordTime is zero or more.
     */
    @Override
    public void onServerState(ServerStateHandler.Status status) {
        if (status == null) return;
        serverState = status;
        forbiddenSendMessage = serverState.status == 0;// ==0为禁止发消息
        SubjectManager.getInstance().publishMsgSendForbidden(forbiddenSendMessage);

        if (status.recordTime < 0) return;
        SubjectManager.getInstance().publishRecord(status);
    }

    /**
     * Group items add to the matching group only once a group setting exists. Personal items add
     * to the user's score only while that user is online. Example: a static score of 6 plus an
     * item of 2 gives 8. The info is published even when it is null or empty.
     */
    @Override
    public void onScoreInfo(ScoreInfo scoreInfo) {
        if (scoreInfo != null && scoreInfo.scoreItemList != null && !scoreInfo.scoreItemList.isEmpty()) {
            for (ScoreInfo.ScoreItem scoreItem : scoreInfo.scoreItemList) {
                if (scoreItem.isGroup()) {
                    if (groupSetting != null) {//可能还没有分组
                        Group group = groupSetting.findGroupById(scoreItem.id);
                        if (group != null) group.addScore(scoreItem.score);
                    }
                } else if (scoreItem.isPersonal()) {
                    User user = getUserByLoginName(scoreItem.id);
                    if (user != null && user.isOnline()) {
                        user.score += scoreItem.score;
                    }
                }
            }
        }

        SubjectManager.getInstance().publishScoreInfo(scoreInfo);
    }

    /**
     * The id "local" stands for the local user; any other id is looked up by uid, and unknown ids
     * are ignored.
     */
    @Override
    public void onVideoMark(String userId, boolean flag) {
        User user;
        Log.d(TAG, "onVideoMark: userId：" + userId + ", isMark:" + flag);
        if (TextUtils.equals("local", userId)) {
            user = me;
        } else {
            user = getUserByUid(userId);
        }
        if (user != null) {
            user.isMark = flag;
            SubjectManager.getInstance().publishUserStatus(user);
            SubjectManager.getInstance().publishUsers(users);
        }
    }

    @Override
    public void redPacketSet(List<Object> redpacketList) {
        SubjectManager.getInstance().publishRedPacketMessage(redpacketList);
    }

    /**
     * Returns the internal list itself, so callers see later additions and any change they make
     * alters this state.
     */
    public List<MessageInfo> getMessages() {
        return messageAll;
    }

    public boolean isForbiddenSendMessage() {
        return forbiddenSendMessage;
    }

    public void setForbiddenSendMessage(boolean forbiddenSendMessage) {
        this.forbiddenSendMessage = forbiddenSendMessage;
    }

    public User getMe() {
        return me;
    }

    /**
     * Returns the first speaker in the current sort order, or null when none is known.
     */
    public User getSpeaker() {
        if (speakers != null && !speakers.isEmpty()) {
            return speakers.get(0);
        }
        return null;
    }

    /**
     * The internal map is returned; it is cleared in release, never replaced, so it stays
     * non-null.
     */
    public @NonNull
    Map<String, Conversation> getConversations() {
        return conversationMap;
    }

    public List<User> getUsers() {
        return users;
    }

    public List<User> getListeners() {
        return listeners;
    }

    public List<User> getSpeakers() {
        return speakers;
    }

    public GroupSetting getGroupSetting() {
        return groupSetting;
    }

    /**
     * release replaces the quiz instead of nulling it, which keeps this non-null after init.
     */
    public @NonNull
    Quiz getQuiz() {
        return quiz;
    }

    /////////////////////////////////////////////////////////
    // region 分组上课

    public void updateGroupSetting(GroupSetting setting) {
        // Every group id is cleared first, so users who left all groups don't keep a stale id; ids
        // are then taken from each group's member list. The setting must be non-null. For a
        // non-listener, appearScheduler must exist, so init has to run before this.
        groupSetting = setting;

        // 更新每个人的组号为空
        for (User o : users) {
            o.groupId = null;
        }

        // 更新所有人的组号
        if (groupSetting.hasGroup()) {
            for (Group g : groupSetting.getGroups()) {
                for (User u : g.getList()) {
                    u.groupId = g.getGroupId();// 更新所在的组
                }
            }
        }

        SubjectManager.getInstance().publishGroupInfo(groupSetting);
        if (!me.isListener()) {
            if (groupSetting.isSplit() && groupSetting.hasGroup()) {
                appearScheduler.start();
            } else {
                appearScheduler.stop();
            }
        }
    }

    // endregion

    ///////////////////////////////////////////////////
    //                探头
    // region 出镜调度

    // 听众显示出现状态更新回调
    public void listenerAppearStateChanged() {
        // 更新UI
        SubjectManager.getInstance().publishUsers(users);
    }

    // 当前摄像机打开且正在出镜的听众数量
    public int getAppearingUserCount() {
        // Counts listeners whose camera is open and who are also marked as appearing.
        int count = 0;
        for (User user : listeners) {
            if (user.isCameraOpened() && user.isAppear) {
                count++;
            }
        }
        return count;
    }

    /**
     * Compares the appearing count with the appear scheduler's threshold; it needs init to have
     * created the scheduler.
     */
    public boolean isAppearingListenersFull() {
        return getAppearingUserCount() >= appearScheduler.getMinPlatformOnListenerCountForShift();
    }


    // endregion

    ///////////////////////////////////////////////////
    //                倒计时
    // region 倒计时

    private AppearScheduler appearScheduler;    // 出镜调度
    /**
     * Both schedulers are created in init around the listeners list and nulled in release; the
     * shift methods below check for null, so they do nothing before init.
     */
    private ShiftScheduler shiftScheduler;    // 切换调度

    /**
     * 启动切换探头计划
     */
    public void startShift() {
        // Does nothing until init has created the scheduler.
        if (shiftScheduler != null) {
            shiftScheduler.start();
        }
    }

    /**
     * 暂停切换探头计划
     */
    public void stopShift() {
        if (shiftScheduler != null) {
            shiftScheduler.stop();
        }
    }

    /**
     * 更新切换探头计划的间隔（切换下一批的间隔）
     *
     * @param interval 间隔
     */
    public void updateShiftInterval(int interval) {
        // The value is passed to the scheduler as is; it is not checked here.
        if (shiftScheduler != null) {
            shiftScheduler.updateShiftInterval(interval);
        }
    }

    /**
     * 判断是否开启了切换
     */
    public boolean isShiftOpen() {
        // Reports false when no scheduler exists.
        return shiftScheduler != null ? shiftScheduler.isOpen() : false;
    }

    /**
     * 切换探头的间隔（毫秒）
     */
    public long getShiftInterval() {
        // Without a scheduler, the default is 30 * 1000 = 30000 ms.
        return shiftScheduler != null ? shiftScheduler.getShiftInterval() : 30 * 1000;
    }

    // endregion

    public List<User> getAssistants() {
        // Assistants are kept in insertion order, since sortUsers doesn't sort this list.
        return assistants;
    }

    /**
     * True only between a completed init and the next release.
     */
    public boolean hasInit() {
        return mIsInited;
    }

    /**
     * Adds the unread group messages to the unread total across all private conversations.
     */
    public int getUnreadMessageCount() {
        int count = 0;
        for (MessageInfo msg : messageAll) {
            if (!msg.isRead) {
                count++;
            }
        }

        count += getUnreadMessageCountOfConversations();
        return count;
    }

    /**
     * Sums each conversation's own unread count; an empty map gives 0.
     */
    public int getUnreadMessageCountOfConversations() {
        int count = 0;
        Iterator<Map.Entry<String, Conversation>> iterator = conversationMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Conversation> entry = iterator.next();
            Conversation conversation = (Conversation) entry.getValue();
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    /**
     * Marks only the group messages read; private conversations keep their own unread state.
     */
    public void setAllMessagesRead() {
        for (MessageInfo msg : messageAll) {
            if (!msg.isRead) {
                msg.isRead = true;
            }
        }
        SubjectManager.getInstance().publishMessages(messageAll);
    }

    /**
     * Publishes a conversation event after every call, even when nothing was unread.
     */
    public void setConversationMessageRead(Conversation conversation) {
        conversation.setAllMessagesRead();
        SubjectManager.getInstance().publishConversationEvent();
    }

    /**
     * Counts only the listeners this client lists, so visitors hidden by addUser are never
     * counted.
     */
    public int getHandsUpCount() {
        int count = 0;
        for (User user : listeners) {
            if (user.handsUp) {
                count++;
            }
        }
        return count;
    }

    /**
     * Filled and emptied in onDynamicStatus from each user's camera state, and cleared in release.
     */
    private Set<User> videoEnabledSpeakers = new HashSet<>();            // 有视频的老师

    private Set<User> videoEnabledAssistants = new HashSet<>();          // 有视频的助教

    private Set<User> videoEnabledListeners = new HashSet<>();           // 有视频的听众

    /**
     * Returns the size of the listener video set, meaning listeners whose last status change left
     * the camera open, not all online listeners.
     */
    public int getOnlineListenerCount() {
        return videoEnabledListeners.size();
    }

    /**
     * Counts assistants whose last status change left the camera open.
     */
    public int getOnlineAssistantCount() {
        return videoEnabledAssistants.size();
    }

    /**
     * Counts speakers whose last status change left the camera open.
     */
    public int getOnlineSpeakerCount() {
        return videoEnabledSpeakers.size();
    }
}
