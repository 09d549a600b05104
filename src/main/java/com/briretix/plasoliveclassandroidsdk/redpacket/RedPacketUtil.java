/*
 * Drives the red-packet rain feature for a class session through one shared instance. Incoming
 * pushes arrive as JSON text in redPacketCmd or rankingMessage. A command becomes a list whose
 * element 1 selects the step. Each step opens or reuses one full-screen RedpacketCountDownDialog
 * on the activity given to setMessage, then feeds it settings, a countdown, a score or the final
 * ranking. Outgoing commands go through the RedPacketCmd callback. The ranking list and the
 * hasOtherCmd flag are shared by both push paths: a built ranking is forwarded through updateScore
 * only after some command other than type 5 has set the flag.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.briretix.bridge.DataManager;
import cn.briretix.data.GroupSetting;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.R;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacketUtil {
    static Logger logger = Logger.getLogger(RedPacketUtil.class);
    /**
     * Created eagerly; every caller of getInstance shares all of the state below.
     */
    private static RedPacketUtil instance = new RedPacketUtil();
    /**
     * Current ranking, sorted and numbered from 1; clearData sets it to null, and rankingMessage
     * or processData rebuilds it.
     */
    private List<RankingBean> rankingBeanList;
    /**
     * True once any command other than type 5 has arrived; the next ranking built while it is true
     * is pushed through cmd.updateScore and the flag is cleared.
     */
    private boolean hasOtherCmd = false;
    /**
     * Role and identity set by setMessage; loginName is compared with creatorName to decide who
     * may start the rain and which layout the dialog inflates.
     */
    private boolean isListener;
    private String loginName;
    private String creatorName;
    /**
     * Held weakly so the singleton does not keep the activity alive; getActivity then returns null
     * and the dialog-opening methods return early.
     */
    private WeakReference<Activity> activity;
    public RedPacketCmd cmd;
    private RedPacketScoreSetDialog scoreSetDialog;
    private RedpacketCountDownDialog redpacketCountDownDialog;

    public static RedPacketUtil getInstance() {
        return instance;
    }


    /**
     * 收到红包雨消息
     *
     * @param message
     */
    public void processRedPacketMessage(List<Object> message) {

        // Any incoming command first closes the teacher's settings dialog, so it never stays open
        // under the rain dialog.
        if (scoreSetDialog != null && scoreSetDialog.isShowing()) {
            scoreSetDialog.dismiss();
            scoreSetDialog = null;
        }
        // Element 1 is the command type; the cast requires it to be an Integer.
        int cmdType = (int) message.get(1);
        // Type 5 never sets the flag, so a ranking that follows only type-5 commands is stored but
        // not forwarded to updateScore.
        if (!hasOtherCmd && cmdType != 5) {
            //没有接收了其他命令
            hasOtherCmd = true;
        }

        if (cmdType == 3) {
            //功能设置
            functionSet(message);

        } else if (cmdType == 5) {
            // Type 5 rebuilds the ranking from element 2, merges in the listeners, then shows the
            // final result.
            if (DataManager.getInstance().getMe() != null) {
                processData(message);
            }

            for (RankingBean bean : rankingBeanList) {
                logger.debug("排行榜信息 " + bean.loginName + "  " + bean.score + "  " + bean.ranking);
            }
            functionFinish(loginName);
        } else if (cmdType == 6) {
            // Type 6 closes the rain dialog and drops the ranking only when that dialog is
            // showing; the dialog reference itself is kept.
            if (redpacketCountDownDialog != null && redpacketCountDownDialog.isShowing()) {
                redpacketCountDownDialog.dismiss();
                clearData();
            }
        } else if (cmdType == 4) {
            //开始抢红包
            functionStart(message);
        } else if (cmdType == 2) {
            //功能结果
            functionResult(message);
        }
    }

    /**
     * 设置界面
     *
     * @param message
     */
    private void functionSet(List<Object> message) {

        // Type 3 layout: element 2 is the total score, 3 the duration in milliseconds, 4 the
        // packet count and 5 the creator's login name.
        if (getActivity() == null) return;
        int totalScore = (int) message.get(2);
        int time = (int) message.get(3);
        // Whole seconds, e.g. 30000 becomes 30, which the dialog shows as its countdown text.
        time = time / 1000;//毫秒
        int packageCount = (int) message.get(4);
        creatorName = (String) message.get(5);
        // A settings command always replaces any existing rain dialog instead of reusing it.
        if (redpacketCountDownDialog != null) {
            redpacketCountDownDialog.dismiss();
            redpacketCountDownDialog = null;
        }
        // The last argument is true only for a non-listener who did not create this rain, which
        // makes the dialog inflate the listener layout for that user as well.
        redpacketCountDownDialog = new RedpacketCountDownDialog(getActivity(), R.style.customDialog, isListener, isListener ? false : !TextUtils.equals(loginName, creatorName));
        // show must come before showSetMessage, because the dialog binds its views in onCreate,
        // which runs during the first show.
        redpacketCountDownDialog.show();
        redpacketCountDownDialog.showSetMessage(packageCount, totalScore, time);
        dialogSetAttributes(redpacketCountDownDialog);
    }

    /**
     * 结束结算
     *
     * @param loginName
     */
    private void functionFinish(String loginName) {
        if (getActivity() == null) return;
        // Reuses the dialog if it is showing, otherwise opens a new one with the flag false; the
        // start and result commands follow the same pattern.
        if (redpacketCountDownDialog == null || (!redpacketCountDownDialog.isShowing())) {
            redpacketCountDownDialog = new RedpacketCountDownDialog(getActivity(), R.style.customDialog, isListener, false);
            redpacketCountDownDialog.show();
            dialogSetAttributes(redpacketCountDownDialog);
        }
        // Shows the ranking built by processData; the local login name is passed on only to the
        // listener ranking view.
        redpacketCountDownDialog.showResult(isListener, rankingBeanList, loginName);
    }

    /**
     * 开始
     *
     * @param message
     */
    private void functionStart(List<Object> message) {
        if (getActivity() == null) return;
        // Type 4 layout: element 2 is the pre-rain countdown in ms, 3 the remaining duration in
        // ms, 4 the packets left, 5 the score left and 7 the user's score so far; element 6 is not
        // read.
        int totalDuration = (int) message.get(2);
        int duration = (int) message.get(3);
        int packageCount = (int) message.get(4);
        int totalScore = (int) message.get(5);
        int score = (int) message.get(7);

        if (redpacketCountDownDialog == null || (!redpacketCountDownDialog.isShowing())) {
            redpacketCountDownDialog = new RedpacketCountDownDialog(getActivity(), R.style.customDialog, isListener, false);
            redpacketCountDownDialog.show();
            dialogSetAttributes(redpacketCountDownDialog);
        }
        redpacketCountDownDialog.showCountDown(totalDuration, duration, packageCount, totalScore, score);

    }

    /**
     * 结果
     *
     * @param message
     */
    private void functionResult(List<Object> message) {
        if (getActivity() == null) return;
        // Type 2 layout: element 2 is the score just won, 3 the packets left and 4 the score left.
        int score = (int) message.get(2);
        int packageCount = (int) message.get(3);
        int totalScore = (int) message.get(4);
        if (redpacketCountDownDialog == null || (!redpacketCountDownDialog.isShowing())) {
            redpacketCountDownDialog = new RedpacketCountDownDialog(getActivity(), R.style.customDialog, isListener, false);
            redpacketCountDownDialog.show();
            dialogSetAttributes(redpacketCountDownDialog);
        }
        redpacketCountDownDialog.scoreResult(score, packageCount, totalScore);
    }

    /**
     * 设置窗口
     *
     * @param dialog
     */
    private void dialogSetAttributes(Dialog dialog) {
        // Makes the dialog impossible to dismiss with back or an outside touch, and sizes its
        // window to the full display, centered.
        if (getActivity() == null) return;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 老师打开设置窗口
     */
    public void setRedBagRain() {
        // Opens the teacher's settings dialog; any later incoming command dismisses it.
        if (getActivity() == null) return;
        scoreSetDialog = new RedPacketScoreSetDialog(getActivity(), R.style.customDialog);
        scoreSetDialog.show();
        scoreSetDialog.setLoginName(loginName);
        dialogSetAttributes(scoreSetDialog);
    }

    /**
     * 发送设置
     *
     * @param totalScore
     * @param time
     * @param packageCount
     */
    public void sendSetCmd(int totalScore, int time, int packageCount) {
        // Creator's local path: opens the rain dialog at once with the chosen settings and records
        // this user as creator before sending, so a later sendStartCmd from that dialog passes its
        // check.
        if (getActivity() == null) return;
        redpacketCountDownDialog = new RedpacketCountDownDialog(getActivity(), R.style.customDialog, isListener, false);
        redpacketCountDownDialog.show();
        redpacketCountDownDialog.showSetMessage(packageCount, totalScore, time);
        creatorName = loginName;
        dialogSetAttributes(redpacketCountDownDialog);
        cmd.sendSetCmd(totalScore, time, packageCount);
    }

    /**
     * 收到排行榜消息
     *
     * @param message
     */
    public void rankingMessage(String message) {
        try {
            // Expects an outer array whose first element is the array of user objects; missing
            // fields default to empty text or 0.
            JSONArray jsonArray = new JSONArray(message);
            jsonArray = jsonArray.getJSONArray(0);
            rankingBeanList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                RankingBean bean = new RankingBean();
                bean.name = object.optString("name", "");
                bean.score = object.optInt("redbagScore", 0);
                bean.packetCount = object.optInt("redbagNumber", 0);
                bean.loginName = object.optString("loginName", "");
                bean.displayAvatarUrl = object.optString("displayAvatarUrl", "");
                bean.onLine = object.optInt("onLine", 0);
                rankingBeanList.add(bean);
            }
            // Orders by score descending, then onLine descending, then name with a Chinese-locale
            // collator. For example, scores 10 (onLine 0), 10 (onLine 1) and 5 end up as the
            // online 10, the offline 10, then 5.
            Collections.sort(rankingBeanList, (o1, o2) -> {
                if (o1.score != o2.score) {
                    return o2.score - o1.score;
                }
                if (o1.onLine != o2.onLine) {
                    return o2.onLine - o1.onLine;
                }
                return Collator.getInstance(Locale.CHINA).compare(o1.name, o2.name);
            });
            // Ranks are list positions from 1, so equal scores still get distinct ranks.
            for (int i = 0; i < rankingBeanList.size(); i++) {
                rankingBeanList.get(i).ranking = i + 1;
            }
            // A ranking that arrives with no earlier non-5 command is only stored, not forwarded.
            if (hasOtherCmd) {
                //非首次收到排行榜
                cmd.updateScore(rankingBeanList);
                hasOtherCmd = false;
            }

        } catch (Exception e) {

        }
    }

    /**
     * 收到命令推送
     *
     * @param message
     */
    public void redPacketCmd(String message) {
        try {
            // Copies the pushed JSON array into a plain list, keeping the element types org.json
            // produced, and dispatches it.
            JSONArray jsonArray = new JSONArray(message);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.get(i));
            }
            processRedPacketMessage(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 连接建立，消息处理工具类初始化
     */
    public void webSocketConnected() {
        //连接建立时，恢复初始状态
        hasOtherCmd = false;
    }

    /**
     * 发送开始命令
     */
    public void sendStartCmd() {
        // creatorName comes from the last type-3 command or from sendSetCmd.
        if (TextUtils.equals(loginName, creatorName)) {
            //出题人才可以发命令
            cmd.sendStartCmd();
        }
    }

    /**
     * 发送结束
     */
    public void sendCloseCmd() {
        // Sends without any check; close calls it only for non-listeners.
        cmd.sendCloseCmd();
    }

    /**
     * 发送加分
     */
    public void sendScoreCmd() {
        cmd.sendScoreCmd();
    }


    /**
     * * 设置SDK的接口
     *
     * @param redPacketCmd
     */
    public void setRedPacketCmd(RedPacketCmd redPacketCmd) {
        // Must be set before any send method or ranking forwarding, because cmd is used without a
        // null check.
        this.cmd = redPacketCmd;
    }

    /**
     * 接口，将CMD的方法转到SDK层接口执行
     */
    public interface RedPacketCmd {
        void sendSetCmd(int totalScore, int time, int packageCount);

        void sendStartCmd();

        void sendCloseCmd();

        void sendScoreCmd();

        void updateScore(List<RankingBean> rankingBeanList);
    }

    /**
     * 关闭
     */
    public void close() {
        // Only a non-listener broadcasts the close; after that, every caller hides the rain dialog
        // and drops the ranking locally, while the dialog reference is kept.
        if (!isListener) {
            sendCloseCmd();
        }

        if (redpacketCountDownDialog != null && redpacketCountDownDialog.isShowing()) {
            redpacketCountDownDialog.dismiss();
        }
        clearData();
    }

    /**
     * 是否在窗口
     *
     * @return
     */
    public boolean isDialogShowing() {
        // True if either the rain dialog or the settings dialog is on screen.
        return redpacketCountDownDialog != null && redpacketCountDownDialog.isShowing() ||
                scoreSetDialog != null && scoreSetDialog.isShowing();
    }

    /**
     * Must run before any UI method, since getActivity dereferences the reference stored here.
     */
    public void setMessage(boolean isListener, String loginName, Activity activity) {
        this.isListener = isListener;
        this.loginName = loginName;
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }

    /**
     * 断开重连时获取原排行榜信息
     *
     * @param message
     */
    private void processData(List<Object> message) {
        // Reuses an existing ranking, so entries from rankingMessage are kept and merged.
        if (rankingBeanList == null) {
            rankingBeanList = new ArrayList<>();
        }
        try {
            // Element 2 is an array of [loginName, score, packetCount] entries; the name and
            // online state come from DataManager when that user is known.
            JSONArray jsonArray = new JSONArray(message.get(2).toString());

            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray jsonArray2 = jsonArray.getJSONArray(i);
                    String loginName = jsonArray2.optString(0);
                    // One login name that is already present ends the whole method, skipping later
                    // entries, group filtering, sorting and forwarding for this message.
                    if (contains(rankingBeanList, loginName)) {
                        //如果存在，直接跳出
                        return;
                    }
                    RankingBean bean = new RankingBean();
                    bean.loginName = loginName;
                    User u = DataManager.getInstance().getUserByLoginName(bean.loginName);
                    if (u != null) {
                        bean.name = u.getName();
                        bean.onLine = u.getOnline();
                    }
                    bean.score = jsonArray2.optInt(1);
                    bean.packetCount = jsonArray2.optInt(2);
                    rankingBeanList.add(bean);
                }
            }

            // In split-group mode only members of the local user's group stay ranked, and group
            // members not yet ranked are added with score 0; otherwise all listeners are added.
            GroupSetting groupSetting = DataManager.getInstance().getGroupSetting();
            if (groupSetting != null && groupSetting.isSplit()) {
                List<User> groupUserList = groupSetting.findGroupById(DataManager.getInstance().getMe().groupId).getList();
                for (Iterator<RankingBean> iterator = rankingBeanList.iterator(); iterator.hasNext(); ) {
                    RankingBean r = iterator.next();
                    if (!inThisGroup(groupUserList, r)) {
                        iterator.remove();
                    }
                }
                initRankingBeanList(groupUserList);
            } else {
                initRankingBeanList(DataManager.getInstance().getListeners());
            }

        } catch (Exception e) {

        }
    }

    /**
     * 初始化排行榜
     *
     * @param listeners
     */
    private void initRankingBeanList(List<User> listeners) {
        // Adds each user not yet ranked with score 0, so users who caught nothing still appear;
        // existing entries keep their scores.
        for (User user : listeners) {
            if (!containsID(user.getLoginName())) {
                RankingBean bean = new RankingBean();
                bean.loginName = user.getLoginName();
                bean.name = user.getName();
                bean.score = 0;
                bean.onLine = user.getOnline();
                rankingBeanList.add(bean);
            }
        }

        // Same order and numbering as in rankingMessage.
        Collections.sort(rankingBeanList, (o1, o2) -> {
            if (o1.score != o2.score) {
                return o2.score - o1.score;
            }
            if (o1.onLine != o2.onLine) {
                return o2.onLine - o1.onLine;
            }
            return Collator.getInstance(Locale.CHINA).compare(o1.name, o2.name);
        });
        for (int i = 0; i < rankingBeanList.size(); i++) {
            rankingBeanList.get(i).ranking = i + 1;
        }
        if (hasOtherCmd) {
            //非首次收到排行榜
            cmd.updateScore(rankingBeanList);
            hasOtherCmd = false;
        }
    }

    /**
     * Linear scan by login name; rankingBeanList must not be null here.
     */
    private boolean containsID(String id) {
        boolean flag = false;
        for (RankingBean bean : rankingBeanList) {
            if (TextUtils.equals(bean.loginName, id)) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * Used when the page goes away: closes both dialogs, clears their references, resets the
     * forwarding flag and drops the ranking, without sending any command.
     */
    public void closeDialog() {
        if (scoreSetDialog != null && scoreSetDialog.isShowing()) {
            //老师设置在页面销毁的时候，Dialog都不显示
            scoreSetDialog.dismiss();
            scoreSetDialog = null;
        }
        if (redpacketCountDownDialog != null && redpacketCountDownDialog.isShowing()) {
            //老师接收在页面销毁的时候，Dialog都不显示
            redpacketCountDownDialog.dismiss();
            redpacketCountDownDialog = null;
        }
        hasOtherCmd = false;
        clearData();
    }

    /**
     * Setting the ranking to null makes the next type-5 command start a new list.
     */
    private void clearData() {
        if (rankingBeanList != null) {
            rankingBeanList = null;
        }
    }

    /**
     * A null or empty list counts as not containing the name.
     */
    private boolean contains(List<RankingBean> rankingBeanList, String id) {
        if (rankingBeanList == null || rankingBeanList.size() == 0) {
            return false;
        }
        for (RankingBean b : rankingBeanList) {
            if (TextUtils.equals(b.loginName, id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for a null or empty group list, so in split mode an empty group removes every
     * ranked entry.
     */
    private boolean inThisGroup(List<User> groupUserList, RankingBean r) {
        if (groupUserList == null || groupUserList.size() == 0 || r == null) return false;
        boolean flag = false;
        for (User u : groupUserList) {
            if (TextUtils.equals(u.getLoginName(), r.loginName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
