/*
 * A method channel result that stays registered with FlutterModule until a reply or a timeout,
 * whichever comes first. It then unregisters itself and cancels pending callbacks.
 */
package cn.briretix.bridge;

import android.os.Handler;

import androidx.annotation.Nullable;

import org.apache.log4j.Logger;

public class TimeoutRequestResult extends RequestResult{
    private Handler handler;
    private int timeout;
    private Logger logger =Logger.getLogger(TimeoutRequestResult.class);

    public TimeoutRequestResult(int timeout) {
        this.timeout = timeout;
        // The no-argument Handler binds to the calling thread's Looper, so this must be
        // constructed on a Looper thread.
        this.handler = new Handler();
    }

    public TimeoutRequestResult() {
        // The default timeout is 10 * 1000 = 10000 ms.
        this(10 * 1000);
    }

    public void onTimeout() {
        logger.debug("onTimeout");
    }

    @Override
    public void notImplemented() {
        super.notImplemented();
        removeResult();
    }

    @Override
    public void success(@Nullable Object o) {
        super.success(o);
        removeResult();
    }

    @Override
    public void error(String s, @Nullable String s1, @Nullable Object o) {
        super.error(s, s1, o);
        removeResult();
    }

    /**
     * Timing starts only when this is called. On expiry, the result is removed before onTimeout
     * runs.
     */
    public void startTiming() {
        handler.postDelayed(() -> {
            removeResult();
            onTimeout();
        }, timeout);
    }

    private void removeResult() {
        FlutterModule.Companion.getMODULE().removeFlutterResult(this);
        handler.removeCallbacksAndMessages(null);
    }
}
