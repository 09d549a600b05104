/*
 * Rotates which camera-on listeners have their video shown, ticking on a Handler every
 * shiftInterval (10 s). Each shift splits the shared listener list into camera-on and appeared
 * users. It may hide one appeared user, then shows each camera-on user not yet shifted in this
 * round and records them in shiftedListeners. When nobody is left to change, the round list is
 * cleared and the cycle restarts. start and stop toggle the tick, and reTiming postpones the next
 * tick by a full interval.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.briretix.Globals;
import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.DataManager;
import cn.briretix.data.User;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppearScheduler {

	private final static String TAG = "AppearScheduler";
	private List<User> listeners; // 所有用户
	/**
	 * Users made to appear in the current round. A user in this list is not picked again until the
	 * round resets.
	 */
	private List<User> shiftedListeners;
	AppearHandler appearHandler;
	public final static int DEFAULT_MIN_PLATFORM_ON_LISTENER_COUNT_FOR_SHIFT = 6;
	/**
	 * Camera-on count at which rotation switches from showing everyone to swapping. It is read
	 * from Globals.INSTANCE.getOnlineMode().
	 */
	private int minPlatformOnListenerCountForShift = Globals.INSTANCE.getOnlineMode();
	private final static int DEFAULT_SHIFT_INTERVAL = 10 * 1000;
	private final static int MSG_SHIFT = 0;
	private boolean isRunning = false;
	/**
	 * Delay between shifts, in milliseconds.
	 */
	private int shiftInterval = DEFAULT_SHIFT_INTERVAL;

	public AppearScheduler(@NonNull List<User> listeners) {
		this.listeners = listeners;
		this.shiftedListeners = new ArrayList<>();
		this.appearHandler = new AppearHandler(this);
	}

	public int getMinPlatformOnListenerCountForShift() {
		return minPlatformOnListenerCountForShift;
	}

	public void reTiming() {
		// Removing the pending message first keeps exactly one tick queued.
		appearHandler.removeMessages(MSG_SHIFT);
		appearHandler.sendEmptyMessageDelayed(MSG_SHIFT, shiftInterval);
	}

	public void start() {
		if (!isRunning) {
			appearHandler.removeMessages(MSG_SHIFT);
			// The first shift runs immediately; each shift then schedules the next one.
			appearHandler.sendEmptyMessage(MSG_SHIFT);
			isRunning = true;
		}
	}

	public void stop() {
		if (isRunning) {
			appearHandler.removeMessages(MSG_SHIFT);
			isRunning = false;
		}
	}

	private void shift() {
		Log.d(TAG, "shift start");

		User disappearingListener = null;
		List<User> appearingListeners = new ArrayList<>();

		List<User> onCameraListeners = new ArrayList<>();	// 上镜用户
		List<User> appearedListeners = new ArrayList<>();	// 出镜用户
		for (User listener : listeners) {
			if (listener.isCameraOpened()) {
				onCameraListeners.add(listener);
				if (listener.isAppear) {
					appearedListeners.add(listener);
				}
			}
		}

		// At or below the threshold, every camera-on user not yet shifted is shown and nobody is
		// hidden. For example, with a threshold of 6 and 4 cameras on, all four appear.
		if (onCameraListeners.size() <= minPlatformOnListenerCountForShift) {
			for (User listener : onCameraListeners) {
				if (!listener.isAppear && !shiftedListeners.contains(listener)) {
					appearingListeners.add(listener);
				}
			}
		} else {
			// Above the threshold, once at least that many already appear, the first appeared user
			// not shifted this round is hidden. For example, with 8 cameras, 6 shown and a
			// threshold of 6, one user is hidden and both hidden users are tried.
			if (appearedListeners.size() >= minPlatformOnListenerCountForShift) {
				for (User listener : onCameraListeners) {
					if (listener.isAppear && !shiftedListeners.contains(listener)) {
						disappearingListener = listener;
						break;
					}
				}
			}
			for (User listener : onCameraListeners) {
				if (!listener.isAppear && !shiftedListeners.contains(listener)) {
					appearingListeners.add(listener);
				}
			}
		}

		if (disappearingListener == null
				&& appearingListeners.isEmpty()
				&& !shiftedListeners.isEmpty()) { // 全部换过一遍之后,重新开始
			shiftedListeners.clear();
			appearHandler.sendEmptyMessageDelayed(MSG_SHIFT, shiftInterval);
			return;
		}

		if (disappearingListener != null) {
			disappear(disappearingListener);
		}

		for (User listener : appearingListeners) {
			appear(listener);
			// The user is recorded even when appear returns early because the slots are full, so
			// that user waits until the next round.
			shiftedListeners.add(listener);
		}

		appearHandler.sendEmptyMessageDelayed(MSG_SHIFT, shiftInterval);
	}
	
	private void appear(User listener) {
		// Capacity is checked per user and after the disappear step, so one hidden user can free a
		// slot.
		if (DataManager.getInstance().isAppearingListenersFull()) return;
		listener.isAppear = true;
		AVManager.getInstance().muteUserVideoStream(listener, false);
		DataManager.getInstance().listenerAppearStateChanged();
	}
	
	private void disappear(User listener) {
		listener.isAppear = false;
		AVManager.getInstance().muteUserVideoStream(listener, true);
		DataManager.getInstance().listenerAppearStateChanged();
	}

	private List<User> getAppearingListeners() {
		return null;
	}

	/*
	 * 防止内存泄露
	 */
	static class AppearHandler extends Handler {
		/**
		 * Pending messages hold only a weak reference and do not keep the scheduler alive. Once
		 * the scheduler is collected, the tick chain simply ends.
		 */
		WeakReference<AppearScheduler> wfAppearScheduler;

		public AppearHandler(AppearScheduler appearScheduler) {
			this.wfAppearScheduler = new WeakReference<>(appearScheduler);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SHIFT:
					AppearScheduler scheduler = wfAppearScheduler.get();
					if (scheduler != null) {
						scheduler.shift();
					}
					break;
				default:
					break;
			}
		}
	}
}
