/*
 * Holds one participant's session state: identity and role strings, a bitmask status word, and
 * quiz progress. setStatus derives the microphone and camera flags from bits 1 and 4. The enable
 * and is-opened helpers read or flip bits of that same word directly. Quiz answers arrive through
 * quizSubmittedAnswer, and calcQuizResult or addQuizScore fold them into a lazily created
 * quizResult, which getAccuracy and getQuizScore then read. Equality and hashing rest on the login
 * name alone, while areContentsTheSame compares the displayed fields. The transient fix flag is
 * LiveData and must be restored with assertUnSerializedData after deserialization.
 */
package cn.briretix.data;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.briretix.server.handler.StaticStateHandler;

import java.io.Serializable;
import java.util.Objects;

public class User implements Serializable {
    /**
     * Role strings that isSpeaker, isListener and isAssistant compare against role; the visitor
     * role is declared privately further down and counts as a listener.
     */
    public static final String ROLE_SPEAKER = "speaker";
    public static final String ROLE_LISTENER = "listener";
    public static final String ROLE_ASSISTANT = "assistant";
    @FlutterData
    String loginName;
    @FlutterData
    String name;
    public String groupId;

    String device;
    /**
     * Mirrors bit 1 of status whenever status is assigned through setStatus.
     */
    boolean isMicroOpened;
    boolean isCameraOpened;
    public int score;
    public StaticStateHandler.Status staticStatus;
    public boolean isAppear;
    @FlutterData
    String role;
    @FlutterData
    String env;
    /**
     * Only the value 1 counts as online for isOnline; any other value counts as offline.
     */
    @FlutterData
    int online = 0;
    /**
     * Bitmask read by the accessors below: 1 microphone, 2 drawing, 4 camera, 0x100 message
     * permission.
     */
    int status = 0;
    long apply_time;

    /**
     * Java deserialization leaves this transient field null, so assertUnSerializedData must
     * recreate it before isFix, getFixLiveData or setFix is used.
     */
    private transient MutableLiveData<Boolean> isFix = new MutableLiveData<>();

    public boolean handsUp = false;
    String uid;
    @FlutterData
    String access_token;

    public boolean isFix() {
        // getValue returns null until a value has been set or posted, and null is read as false.
        Boolean tempIsFix = isFix.getValue();
        boolean bIsFix = false;
        if (tempIsFix != null) {
            bIsFix = tempIsFix.booleanValue();
        }
        return bIsFix;
    }

    public LiveData<Boolean> getFixLiveData() {
        return isFix;
    }

    public void setFix(boolean fix) {
        // postValue hands the value to the main thread, so isFix called right after may still
        // return the old value; observers receive the latest one.
        isFix.postValue(fix);
    }

    public void assertUnSerializedData() {
        // Only a missing instance is replaced, starting at false, so an existing value and its
        // observers are kept.
        if (isFix == null) {
            isFix = new MutableLiveData<>(false);
        }
    }

    public int getStarOfTest() {
        // Returns 0 when no static status has been received yet.
        return staticStatus == null ? 0 : staticStatus.starOfTest;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public long getApply_time() {
        return apply_time;
    }

    public void setApply_time(long apply_time) {
        this.apply_time = apply_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Example: status 5 sets both microphone (5 & 1 = 1) and camera (5 & 4 = 4), while status
        // 2 clears both.
        isMicroOpened = ((status & 1) == 1);
        isCameraOpened = ((status & 4) == 4);
        this.status = status;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public boolean isMicroOpened() {
        return isMicroOpened;
    }

    public void setMicroOpened(boolean microOpened) {
        isMicroOpened = microOpened;
    }

    public boolean isCameraOpened() {
        return isCameraOpened;
    }

    public void setCameraOpened(boolean cameraOpened) {
        isCameraOpened = cameraOpened;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public boolean hasMessagePower() {
        // True when bit 0x100 is set, the same test isMessageEnable makes.
        return (status & 0x100) != 0;
    }

    @Override
    public String toString() {
        return "User{" +
                "loginName='" + loginName + '\'' +
                ", name='" + name + '\'' +
                ", device='" + device + '\'' +
                ", voicevolume=" + voicevolume +
                ", isMicroOpened=" + isMicroOpened +
                ", isCameraOpened=" + isCameraOpened +
                ", role='" + role + '\'' +
                ", online=" + online +
                ", access_token='" + access_token + '\'' +
                ", status=" + status +
                ", apply_time=" + apply_time +
                ", env='" + env + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        User user = (User) o;
        // Users are equal when their login names match, two nulls included, so collections treat a
        // refreshed object for the same login as the same user.
        return Objects.equals(loginName, user.loginName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(loginName);
    }

    public User() {

    }

    public boolean areContentsTheSame(User old) {
        // Among the fields not compared are groupId, score, handsUp, isAppear, isMark, the quiz
        // state, the static status and the fix flag, so changes to those alone still report the
        // same contents.
        return voicevolume == old.voicevolume && isMicroOpened == old.isMicroOpened && isCameraOpened == old.isCameraOpened && online == old.online && status == old.status && apply_time == old.apply_time &&
                Objects.equals(loginName, old.loginName) &&
                Objects.equals(name, old.name) &&
                Objects.equals(device, old.device) &&
                Objects.equals(role, old.role) &&
                Objects.equals(access_token, old.access_token) &&
                Objects.equals(env, old.env) &&
                Objects.equals(uid, old.uid);
    }

    private static final String ROLE_VISITOR = "visitor";

    public boolean isMark;
    public Quiz.QuizResult quizResult;
    public Quiz.SubmittedAnswer quizSubmittedAnswer;
    public int voicevolume;

    public void updateStaticStatus(StaticStateHandler.Status status) {
        staticStatus = status;
    }

    public boolean isOnline() {
        return online == 1;
    }

    public boolean isListener() {
        // Visitors also count as listeners.
        return TextUtils.equals(role, "listener") || isVisitor();
    }

    public boolean isVisitor() {
        return TextUtils.equals(role, ROLE_VISITOR);
    }

    public boolean isDrawOpened() {
        return (status & 2) == 2;
    }

    public boolean isSpeaker() {
        return TextUtils.equals(role, "speaker");
    }

    public boolean isAssistant() {
        return TextUtils.equals(role, "assistant");
    }

    public void enableVoice(boolean isEnable) {
        // Only status changes here; isMicroOpened keeps its value until setStatus is called again.
        if (isEnable) {
            status |= 1;
        } else {
            status &= ~1;
        }
    }

    public void enableVideo(boolean isEnable) {
        if (isEnable) {
            status |= 4;
        } else {
            status &= ~4;
        }
    }

    public void addQuizScore(ScoreInfo.ScoreItem scoreItem) {
        // Creates quizResult on first use and stamps it with the login name.
        assertQuizResult();
        quizResult.score += scoreItem.score;
        if (quizSubmittedAnswer != null) {
            // The speed of the held answer is added to the running total as well.
            quizResult.answerSpeed += quizSubmittedAnswer.speed;
        }
    }

    public int getQuizScore() {
        return quizResult == null ? 0 : quizResult.score;
    }

    public boolean quizIsNull() {
        return quizResult == null;
    }

    public void calcQuizResult(Quiz.Question question) {
        // Nothing happens without a question or without a submitted answer; a correct answer adds
        // exactly one point.
        if (question == null) return;
        if (quizSubmittedAnswer != null) {
            if (quizResult == null) {
                quizResult = new Quiz.QuizResult();
            }
            quizResult.uid = loginName;
            quizResult.answerSpeed += quizSubmittedAnswer.speed;
            quizResult.score += (isCorrect(question) ? 1 : 0);
        }
    }

    private void assertQuizResult() {
        if (quizResult == null) {
            quizResult = new Quiz.QuizResult();
        }
        quizResult.uid = loginName;
    }

    public boolean isSubmittedAnswer(Quiz.Question question) {
        // True only when the held answer carries the same question number as the given question.
        return quizSubmittedAnswer != null && quizSubmittedAnswer.questionNum == question.questionNum;
    }

    public int getAccuracy() {
        int res = 0;
        if (quizSubmittedAnswer != null) {
            // The total counts questions 0 through questionNum. Example: questionNum 4 and score 3
            // give 3 * 100 / 5 = 60, and integer division truncates, so 2 of 3 gives 66.
            int total = (quizSubmittedAnswer.questionNum + 1);
            int score = (quizResult == null ? 0 : quizResult.score);
            res = score * 100 / total;
        }
        return res;
    }

    public boolean isCorrect(Quiz.Question question) {
        if (!isSubmittedAnswer(question)) {
            return false;
        }
        // Equal sizes plus containsAll make the check ignore order: [A, C] matches [C, A], while
        // [A] against [A, C] fails on size.
        if (quizSubmittedAnswer.answers != null
                && question.answers != null
                && question.answers.size() == quizSubmittedAnswer.answers.size()) {
            return quizSubmittedAnswer.answers.containsAll(question.answers);
        }
        return false;
    }

    public boolean isMessageEnable() {
        return (status & 0x100) == 0x100;
    }

    public boolean isPlatformOn() {
        // True when any of the microphone, drawing or camera bits is set; for example, 0x100 alone
        // gives false.
        return (status & 7) != 0;
    }
}
