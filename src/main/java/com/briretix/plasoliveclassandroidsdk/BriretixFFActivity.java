/*
 * Base activity that hosts a Flutter-backed fragment, supplied by subclasses, and forwards the
 * activity's lifecycle, permission and back-press callbacks to it while it is attached. Finishing
 * takes two passes. The first call to finish() asks the shared FlutterModule to clear and arms a
 * 500 ms timeout. Whichever comes first, the clear callback or the timeout, sets flutterReleased
 * and calls finish() again, and that second call really finishes the activity. onDestroy releases
 * the module afterwards.
 */
package com.briretix.plasoliveclassandroidsdk;

import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.briretix.bridge.FlutterModule;
import cn.briretix.bridge.BriretixFragment;
import cn.briretix.bridge.RequestResult;

import org.apache.log4j.Logger;

class BriretixFFActivity extends FragmentActivity {

    private final Logger logger = Logger.getLogger(BriretixFFActivity.class);

    /**
     * Assigned by subclasses; each forwarding override checks both non-null and isAdded(), so
     * callbacks never reach a fragment that is missing or detached.
     */
    protected BriretixFragment upimeFragment;

    /**
     * Created without a Looper argument, so it runs work on the thread that constructs the
     * activity; it carries the finish timeout and the engine reset.
     */
    protected Handler handler = new Handler();
    protected FlutterModule flutterModule = FlutterModule.Companion.getMODULE();

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (upimeFragment != null && upimeFragment.isAdded()) {
            upimeFragment.onPostResume();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (upimeFragment != null && upimeFragment.isAdded()) {
            upimeFragment.onNewIntent(intent);
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (upimeFragment != null && upimeFragment.isAdded()) {
            upimeFragment.onUserLeaveHint();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (upimeFragment != null && upimeFragment.isAdded()) {
            upimeFragment.onTrimMemory(level);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The fragment sees the permission result before the framework's own dispatch runs.
        if (upimeFragment != null && upimeFragment.isAdded()) {
            upimeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 通知Flutter
     */
    @Override
    public void onBackPressed() {
        // The fragment is notified first, because super.onBackPressed() can call finish() and
        // start the engine-clearing pass.
        if (upimeFragment != null && upimeFragment.isAdded()) {
            upimeFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    /**
     * Set once by whichever of the clear callback or the timeout fires first; while false,
     * finish() only starts clearing instead of finishing.
     */
    private boolean flutterReleased = false;

    /**
     * Milliseconds passed to postDelayed as the upper bound on waiting for clearUpime.
     */
    private static final int RELEASE_FLUTTER_TIMEOUT = 500;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空缓存
        flutterModule.release(false);
    }

    @Override
    public void finish() {
        // 主动销毁flutter引擎
        if (!flutterReleased && upimeFragment != null) {
            logger.debug("clear flutter engine before finishing activity");
            FlutterModule.Companion.getMODULE().clearUpime(new RequestResult() {
                // Shared by all three outcomes, so success, error or not-implemented each mark the
                // engine released and re-enter finish(), which then takes the else branch.
                private void toFinish() {
                    flutterReleased = true;
                    finish();
                }

                @Override
                public void success(@Nullable Object o) {
                    toFinish();
                }

                @Override
                public void error(String s, @Nullable String s1, @Nullable Object o) {
                    toFinish();
                }

                @Override
                public void notImplemented() {
                    toFinish();
                }
            });
            // Armed after the clear request; if the callback arrives first, the second finish()
            // pass removes it.
            handler.postDelayed(toResetEngine, RELEASE_FLUTTER_TIMEOUT);
        } else {
            logger.debug("finish activity");
            // Cancels a pending timeout, so toResetEngine cannot force a second finish after this
            // one.
            handler.removeCallbacks(toResetEngine);
            super.finish();
        }
    }

    /**
     * Fires 500 ms after the first finish() call. It acts only if no clear callback has arrived.
     * It posts a full engine reset to run after the current message, then re-enters finish(),
     * which now takes the else branch.
     */
    final Runnable toResetEngine = () -> {
        if (!flutterReleased) {
            logger.error("CLEAR timeout. Forcing finish");

            flutterReleased = true;

            handler.post(() -> {
                FlutterModule.Companion.getMODULE().resetEngine();
            });

            finish();

        }
    };
}
