/*
 * Rotates users from a list onto a limited number of active slots, sized by the online mode from
 * Globals. start seeds the active list with camera-open or fixed users, shuffles the candidates
 * and triggers a shift. Each shift sends disable requests for some non-fixed active users and
 * enable requests for online users not yet rotated, then queues the next shift one interval later.
 * Once every online user has had a turn, the cycle restarts, rotating one user per shift. All
 * timing and requests run through one Handler, and the open state is published as LiveData.
 */
package com.briretix.plasoliveclassandroidsdk.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.briretix.Globals;
import cn.briretix.data.User;
import cn.briretix.server.req.control.DisableRequest;
import cn.briretix.server.req.control.EnableRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShiftScheduler {
    private static final String TAG = "ShiftScheduler";
    private static final int MSG_SHIFT = 100;
    private static final int MSG_COME_UP = 101;
    private static final int MSG_LEAVE_DOWN = 102;
    private static final int MSG_RESTART = 103;
    public static final int DEFAULT_SHIFT_INTERVAL = 30 * 1000;

    /**
     * listeners holds every known user in the order candidates are picked. shiftingListeners holds
     * the users currently active. shiftedListeners holds users taken off during the current cycle,
     * who are skipped until start clears the list.
     */
    private List<User> listeners = new ArrayList<>();
    private List<User> shiftingListeners = new ArrayList<>();
    private List<User> shiftedListeners = new ArrayList<>();
    private MutableLiveData<Boolean> isOpen = new MutableLiveData<>(false);
    private long shiftInterval = DEFAULT_SHIFT_INTERVAL;
    private long lastStartTime = 0L;
    /**
     * When true, a shift brings up only one user. start sets it from its argument, and the first
     * under-full shift sets it to true after filling the free slots.
     */
    private boolean scheduleOnlyOne = false;

    private ScheduleHandler mHandler=new ScheduleHandler(this);

    /**
     * Turns queued messages into actions on the handler's thread. MSG_COME_UP and MSG_LEAVE_DOWN
     * carry the User in obj and send the server request, so comeUp and leaveDown themselves only
     * change the lists.
     */
    private static class ScheduleHandler extends Handler{
          private final ShiftScheduler scheduler;

          ScheduleHandler(ShiftScheduler scheduler){
              this.scheduler=scheduler;
          }

          @Override
          public void handleMessage(Message msg) {
              super.handleMessage(msg);
              switch (msg.what) {
                  case MSG_SHIFT:
                      scheduler.shift();
                      break;
                  case MSG_COME_UP:
                      User u = (User) msg.obj;
                      new EnableRequest(u.getLoginName(), EnableRequest.SINGLE_USER).setDrawEnable().setVideoEnable().send();
                      Log.d(TAG, "comeUp: " + u.getLoginName() + ", " + u.getStatus());
                      break;
                  case MSG_LEAVE_DOWN:
                      u = (User) msg.obj;
                      new DisableRequest(u.getLoginName(), DisableRequest.SINGLE_USER).setVideoDisable().setDrawDisable().setAudioDisable().send();
                      Log.d(TAG, "leaveDown: " + u.getLoginName() + ", " + u.getStatus());
                      break;
                  case MSG_RESTART:
                      Log.d(TAG, "handleMessage: restart");
                      scheduler.start(true);
                      break;
              }
          }
      }

    public LiveData<Boolean> getOpenLiveData() {
        return isOpen;
    }

    public ShiftScheduler(List<User> users) {
        listeners.addAll(users);
    }

    /**
     * Only a changed value has any effect. While open, every pending message is dropped, including
     * queued requests and restarts, and the next shift is set a full new interval ahead.
     */
    public void updateShiftInterval(long interval) {
        if (interval != shiftInterval) {
            Log.d(TAG, "updateShiftInterval: " + interval);
            this.shiftInterval = interval;
            if (isOpen()) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(MSG_SHIFT, shiftInterval);
            }
        }
    }

    public long getShiftInterval() {
        return shiftInterval;
    }

    public void start() {
        start(false);
    }

    /**
     * The active list is seeded before the shuffle, so only the come-up order is random. The first
     * shift runs as soon as the handler takes the message. postValue delivers true later on the
     * main thread, so isOpen() called right after start can still return false.
     */
    public void start(boolean scheduleOnlyOne) {
        this.scheduleOnlyOne = scheduleOnlyOne;
        shiftingListeners.clear();
        shiftedListeners.clear();
        for (User l : listeners) {
            if (l.isCameraOpened() || l.isFix()) {
                shiftingListeners.add(l);
            }
        }
        Collections.shuffle(listeners);
        mHandler.removeMessages(MSG_SHIFT);
        mHandler.sendEmptyMessage(MSG_SHIFT);
        lastStartTime = System.currentTimeMillis();
        isOpen.postValue(true);
    }

    private void shift() {
        Log.i(TAG, "shift: start >>>>");
        // Every online user is active or already rotated, so the cycle ends. The restart waits
        // until a full interval has passed since the last start: with a 30 s interval and 12 s
        // elapsed, it comes in 18 s. When no user is online, this branch is skipped.
        if (hasOnlineListeners() && !hasUnShiftingListeners()) {
            long i = System.currentTimeMillis() - lastStartTime;
            if (i < shiftInterval) {
                mHandler.sendEmptyMessageDelayed(MSG_RESTART, shiftInterval - i);
            } else {
                mHandler.sendEmptyMessage(MSG_RESTART);
            }
            return;
        }
        List<User> listenersToComeUp = new ArrayList<>();
        List<User> listenersToLeave = new ArrayList<>();
        findListenersToComeUpAndLeave(listenersToComeUp, listenersToLeave);
        Log.d(TAG, "shift: listenersToComeUp:" + listenersToComeUp.size() + ", listenersToLeave:" + listenersToLeave.size());

        // Leaves run before come-ups so the freed slots count when comeUp checks whether the list
        // is full.
        for (User u : listenersToLeave) {
            leaveDown(u);
        }
        for (User u : listenersToComeUp) {
            comeUp(u);
        }
        mHandler.sendEmptyMessageDelayed(MSG_SHIFT, shiftInterval);
    }

    private boolean hasOnlineListeners() {
        for (User l : listeners) {
            if (l.isOnline()) {
                return true;
            }
        }
        return false;
    }

    private void findListenersToComeUpAndLeave(List<User> listenersToComeUp, List<User> listenersToLeave) {
        int shiftingListenersSize = shiftingListeners.size();
        int onlineMkMode = Globals.INSTANCE.getOnlineMode();
        // Worked cases with online mode 4: 2 active with scheduleOnlyOne false brings 2 up and
        // none leave; with it true, 1 comes up. 4 active means 1 leaves and 1 comes up. 6 active
        // means 3 leave and 1 comes up. Fixed users are never picked to leave, so fewer may leave
        // than counted.
        int numToComeUp = 1;
        int numToLeave = 0;
        if (shiftingListenersSize < onlineMkMode) {
            if (!scheduleOnlyOne) {
                numToComeUp = onlineMkMode - shiftingListenersSize;
            }
            scheduleOnlyOne = true;
        } else if (shiftingListenersSize > onlineMkMode) {
            numToLeave = shiftingListenersSize - onlineMkMode + 1;
        } else {
            numToLeave = 1;
        }
        for (User u : shiftingListeners) {
            if (numToLeave <= 0) {
                break;
            }
            if (!u.isFix()) {
                listenersToLeave.add(u);
                numToLeave--;
            }
        }

        for (User u : listeners) {
            if (numToComeUp <= 0) {
                break;
            }
            // A candidate must be online and neither active nor already rotated this cycle.
            // Candidates are taken in the shuffled order.
            if (u.isOnline() && shiftingListeners.indexOf(u) == -1 && shiftedListeners.indexOf(u) == -1) {
                listenersToComeUp.add(u);
                numToComeUp--;
            }
        }
    }

    public void stop() {
        Log.d(TAG, "stop: ");
        shiftingListeners.clear();
        shiftedListeners.clear();
        for (User l : listeners) {
            if (l.isFix()) {
                l.setFix(false);
            }
        }
        // Dropping every pending message also discards queued enable and disable requests that
        // have not run yet.
        mHandler.removeCallbacksAndMessages(null);
        isOpen.postValue(false);
    }

    public boolean isOpen() {
        Boolean value = isOpen.getValue();
        // A null LiveData value counts as closed.
        return value != null ? value : false;
    }

    private boolean hasUnShiftingListeners() {
        for (User l : listeners) {
            if (l.isOnline() && !isShifting(l) && !hasShifted(l)) {
                return true;
            }
        }
        return false;
    }

    private boolean isShifting(User u) {
        return !shiftingListeners.isEmpty() && shiftingListeners.indexOf(u) != -1;
    }

    private boolean hasShifted(User u) {
        return !shiftedListeners.isEmpty() && shiftedListeners.indexOf(u) != -1;
    }

    /**
     * Does nothing for an unknown login name or an offline user.
     */
    public void scheduleComeUpById(String loginName) {
        User u = findUserById(loginName);
        scheduleComeUp(u);
    }

    /**
     * Pending messages are dropped, and when the list is full its first non-fixed user leaves. The
     * user then comes up if a slot was free or was just freed, and regular shifting resumes one
     * interval later. If the list is full and every active user is fixed, nobody moves.
     */
    private void scheduleComeUp(User u) {
        if (u != null && u.isOnline()) {
            mHandler.removeCallbacksAndMessages(null);
            User userToLeave = findOneToLeave();
            if (userToLeave != null) {
                leaveDown(userToLeave);
            } else {
                Log.d(TAG, "doSchedule: no one leave down");
            }
            if (!isShiftingListenersFull() || userToLeave != null) {
                comeUp(u);
            }
            mHandler.sendEmptyMessageDelayed(MSG_SHIFT, shiftInterval);
        }
    }

    private void comeUp(User u) {
        // On a full list the user is only logged: they are not added and no request is sent.
        if (isShiftingListenersFull()) {
            Log.e(TAG, String.format("Shift user:%s error, shifting list is full", u.getLoginName()));
        } else {
            shiftingListeners.add(u);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_COME_UP, u));
        }
    }

    private boolean isShiftingListenersFull() {
        return shiftingListeners.size() >= Globals.INSTANCE.getOnlineMode();
    }

    /**
     * The fix flag is always cleared. The user moves to the rotated list only if it was active,
     * but the disable request is sent in every case.
     */
    private void leaveDown(User u) {
        u.setFix(false);
        if (shiftingListeners.remove(u)) {
            shiftedListeners.add(u);
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_LEAVE_DOWN, u));
    }

    /**
     * Returns a user only when the list is full: the first non-fixed active user, or null if every
     * active user is fixed.
     */
    private User findOneToLeave() {
        if(isShiftingListenersFull()) {
            for (User l : shiftingListeners) {
                if (!l.isFix()) {
                    return l;
                }
            }
        }
        return null;
    }

    private User findUserById(String loginName) {
        User u = null;
        for (User l : listeners) {
            if (TextUtils.equals(loginName, l.getLoginName())) {
                u = l;
                break;
            }
        }
        return u;
    }

    /**
     * contains relies on User.equals, so duplicates and null are ignored. A new visitor becomes a
     * candidate from the next shift onward.
     */
    public void addVisitor(User visitor) {
        if (visitor != null && !listeners.contains(visitor)) {
            listeners.add(visitor);
        }
    }

}
