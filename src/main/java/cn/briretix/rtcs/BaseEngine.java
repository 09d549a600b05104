/*
 * Shared base for RTC engines. It holds the SDK app id, context and media flags, caches one video
 * view per uid, and republishes engine statistics as RxJava streams. getVideoView calls the
 * subclass hooks createLocalView and createRemoteView only when no live cached view exists, and a
 * cached view is first detached from its old parent. Subclass callbacks feed updateNetworkStats
 * and updateVolumeStats, and callers receive those values through the handler returned by
 * getEventHandler. initEngine only stores the config, and releaseEngine only empties the view
 * cache.
 */
package cn.briretix.rtcs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import autodispose2.AutoDispose;
import autodispose2.ScopeProvider;

import cn.briretix.prtcw.EngineConfig;
import cn.briretix.prtcw.RtcEngine;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseEngine implements RtcEngine<IEngineEventHandler> {

    Logger logger = Logger.getLogger(BaseEngine.class);

    protected Context mContext;
    protected EngineConfig mConfig;
    protected String mSdkAppId;
    protected boolean mIsFrontCamera;
    protected String mClassCode;
    protected boolean mAudioEnabled;
    protected boolean mVideoEnabled;
    /**
     * Stays null until a subclass sets it on join; view requests for "local" resolve to it.
     */
    protected String mLocalUid;

    private PublishSubject<List<String>> mNetworkStats;
    private PublishSubject<Map<String, Integer>> mVolumeStats;
    /**
     * Views keyed by uid and held weakly, so the cache never keeps a view alive on its own; once
     * the layout drops a view, the next lookup removes the stale entry.
     */
    private HashMap<String, WeakReference<View>> mVideoViewCache;


    public BaseEngine(String appId, Context context) {
        mContext = context;
        mSdkAppId = appId;
        mNetworkStats = PublishSubject.create();
        mVolumeStats = PublishSubject.create();
        mVideoViewCache = new HashMap<>();
        mIsFrontCamera = true;
    }

    /** get videoview from video-cache
     *
     * @param uid
     */
    protected View findVideoView(String uid) {
        // A cleared reference is removed here, so the caller sees null and getVideoView builds a
        // fresh view.
        if (mVideoViewCache.get(uid) != null) {
            if (mVideoViewCache.get(uid).get() != null) {
                return mVideoViewCache.get(uid).get();
            } else {
                mVideoViewCache.remove(uid);
            }
        }
        return null;
    }

    /** Reuse a cached videoview, detaching it from its current parent
     *
     * @param uid
     * @return the cached view, or null if none is cached
     */
    protected View reuseVideoView(String uid) {
        View view = findVideoView(uid);
        if (view != null) {
            // Android throws if a view that still has a parent is added to another container, so
            // the view is detached before it is handed back.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            logger.debug("reuseVideoView. uid:" + uid);
        }
        return view;
    }

    /** Rtc call-back handler
     *
     */
    private IEngineEventHandler baseEventHandler = new IEngineEventHandler() {
        @Override
        public void subscribeNetworkStats(ScopeProvider scopeProvider, Consumer<List<String>> consumer) {
            // PublishSubject does not replay, so a subscriber sees only stats emitted after it
            // subscribes. Values are delivered on the main thread, and AutoDispose ends the
            // subscription when the scope ends.
            mNetworkStats
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe(consumer);
        }

        @Override
        public void subscribeVolumeStats(ScopeProvider scopeProvider, Consumer<Map<String, Integer>> consumer) {
            mVolumeStats
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe(consumer);
        }
    };

    /**
     * Initial engine
     *
     * @param config
     */
    @Override
    public boolean initEngine(EngineConfig config) {

        mConfig = config;
        return true;
    }

    @Override
    public void releaseEngine() {

        // Only the cache is emptied; views already placed in layouts stay there.
        mVideoViewCache.clear();
    }

    @Override
    public IEngineEventHandler getEventHandler() {
        return baseEventHandler;
    }

    @Override
    public View getVideoView(String uid) {

        logger.debug("getVideoView. uid:" + uid);

        // After this alias is resolved, uid is null if mLocalUid has not been set, and the
        // uid.equals call below then throws, so a subclass must set mLocalUid first.
        if ("local".equals(uid)) {
            uid = mLocalUid;
        }

        View view = reuseVideoView(uid);
        if (view == null)
        {
            if (uid.equals(mLocalUid)) {
                view = createLocalView();
            } else {
                view = createRemoteView(uid);
            }
            // Only newly built views are cached; a reused view keeps its existing entry. For
            // example, getVideoView("42") called twice returns the same view as long as a layout
            // still holds it.
            mVideoViewCache.put(uid, new WeakReference<>(view));
        }

        return view;
    }

    @Override
    public void releaseVideoView(String uid) {
        logger.debug("releaseVideoView. uid:" + uid);
    }

    @Override
    public boolean isFrontCamera() {
        return mIsFrontCamera;
    }

    /**
     * update network stats to rx
     *
     * @param stats
     */
    protected void updateNetworkStats(List<String> stats) {
        // Each current subscriber receives this same list object.
        mNetworkStats.onNext(stats);
    }

    /**
     * update volumes to rx
     *
     * @param stats
     */
    protected void updateVolumeStats(Map<String, Integer> stats) {
        mVolumeStats.onNext(stats);
    }

    /**
     * getVideoView caches whatever these hooks return and decides which one to call by comparing
     * the uid with mLocalUid.
     */
    protected abstract View createLocalView();

    protected abstract View createRemoteView(String uid);

}
