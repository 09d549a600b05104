/*
 * Maps engine volume-table keys to user ids and binds volume views to AVManager volume callbacks.
 * Each binding goes through scope, which completes the view's previous subscription through a
 * per-view CompletableSubject. The new subscription ends on rebind or on the lifecycle owner's
 * ON_DESTROY. findLevel and toRect turn each table into 0 to 5 lit bars.
 */
package com.briretix.plasoliveclassandroidsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import autodispose2.ScopeProvider;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.DataManager;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.view.VoiceVolumeView;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.subjects.CompletableSubject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 音量回调里找用户：引擎的音量表以 uid 为 key，本地用户的 key 是 "0"（Agora）、""（TRTC）或 "local"
 */
public class FindUserUtil {

    // 每个音量控件当前的订阅，重新绑定（列表复用）时结束上一次的订阅
    private static final Map<View, CompletableSubject> bindings = new WeakHashMap<>();

    /**
     * 引擎音量表的 key 转成界面使用的用户 id
     */
    public static String getId(String engineKey) {
        // Any local-user key becomes my uid when that is known; otherwise, and for remote keys,
        // the key is returned unchanged.
        if (engineKey == null || TextUtils.isEmpty(engineKey) || "0".equals(engineKey) || "local".equals(engineKey)) {
            User me = DataManager.getInstance().getMe();
            if (me != null && me.getUid() != null) {
                return me.getUid();
            }
        }
        return engineKey;
    }

    /**
     * 列表里显示用户的音量（控件的显示隐藏由调用者决定）
     */
    public static void showVolume(Activity activity, VoiceVolumeView voiceView, String uid) {
        if (voiceView == null || uid == null) return;
        AVManager.getInstance().subscribeVolumeStats(scope(activity, voiceView), soundLevelMap -> {
            Integer soundLevel = findLevel(soundLevelMap, uid);
            // A null level means the table belongs to the other kind of user, so the bars are left
            // as they were.
            if (soundLevel != null) {
                voiceView.setRect(toRect(soundLevel));
            }
        });
    }

    /**
     * 视频窗口里显示用户的音量，显示镜像按钮（操作栏）时不显示
     */
    public static void showVolumeForVideo(Activity activity, String uid, ImageView imageView, VoiceVolumeView voiceView) {
        if (voiceView == null || uid == null) return;
        AVManager.getInstance().subscribeVolumeStats(scope(activity, voiceView), soundLevelMap -> {
            Integer soundLevel = findLevel(soundLevelMap, uid);
            if (soundLevel == null) return;
            if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                voiceView.setVisibility(View.GONE);
                return;
            }
            // Levels below 5 hide the bars; for example, 3 hides them and 40 shows 3 bars.
            voiceView.setVisibility(soundLevel >= 5 ? View.VISIBLE : View.GONE);
            if (soundLevel >= 5) {
                voiceView.setRect(toRect(soundLevel));
            }
        });
    }

    /**
     * 音量表里该用户的音量；不在表里时，表是同一类（本地/远端）的回调则为 0，否则为 null（不处理）
     */
    private static Integer findLevel(Map<String, Integer> soundLevelMap, String uid) {
        User me = DataManager.getInstance().getMe();
        String myId = me != null ? me.getUid() : null;
        boolean isMe = uid.equals(myId);
        boolean sameKind = false;
        for (String key : soundLevelMap.keySet()) {
            String id = getId(key);
            if (uid.equals(id)) {
                Integer level = soundLevelMap.get(key);
                // A key that is present with a null value counts as silent.
                return level != null ? level : 0;
            }
            // Example: uid "123" is remote. With the table {"0": 40}, key "0" maps to my id, so
            // the table is local only and null is returned. With {"456": 30}, the table is remote
            // like uid, so 0 is returned.
            if (TextUtils.equals(id, myId) == isMe) {
                sameKind = true;
            }
        }
        return sameKind ? 0 : null;
    }

    /**
     * 音量 0-100 转成亮起的格数 0-5
     */
    private static int toRect(int soundLevel) {
        // Examples: 4 → 0, 5 → 1, 20 → 2, 99 → 5, 100 → 5; the +1 is dropped at 100 so the result
        // does not exceed 5 bars.
        return soundLevel >= 5 ? soundLevel / 20 + (soundLevel >= 100 ? 0 : 1) : 0;
    }

    /**
     * 订阅跟随 activity 的生命周期，控件重新绑定时结束
     */
    private static ScopeProvider scope(Activity activity, View view) {
        // Completing the old subject ends the subscription a recycled view held for its previous
        // user.
        CompletableSubject previous = bindings.remove(view);
        if (previous != null) {
            previous.onComplete();
        }
        CompletableSubject rebind = CompletableSubject.create();
        bindings.put(view, rebind);

        LifecycleOwner owner = findLifecycleOwner(activity != null ? activity : view.getContext());
        if (owner == null) {
            // Without a lifecycle owner, only a rebind ends the subscription.
            return () -> rebind;
        }
        ScopeProvider lifecycle = AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY);
        // ambArray completes with whichever source completes first: the rebind or ON_DESTROY.
        return () -> Completable.ambArray(rebind, Completable.wrap(lifecycle.requestScope()));
    }

    private static LifecycleOwner findLifecycleOwner(Context context) {
        // Walks ContextWrapper base contexts until a LifecycleOwner is found; a context that is
        // not a wrapper ends the search with null.
        while (context != null) {
            if (context instanceof LifecycleOwner) {
                return (LifecycleOwner) context;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
