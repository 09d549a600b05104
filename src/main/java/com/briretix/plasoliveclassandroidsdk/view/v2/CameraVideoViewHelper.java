/*
 * Moves CameraVideoView tiles between a RecyclerView and one full-screen container, and keeps in
 * fsUsers the users currently shown full screen. Each user is found through the tile's tag that
 * bind sets. The translation is stored per login name, so a tile reopens where it was last
 * dragged. The host learns about entering and leaving full screen through Callback.
 */
package com.briretix.plasoliveclassandroidsdk.view.v2;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import cn.briretix.bridge.AVManager;
import cn.briretix.data.User;

import com.briretix.plasoliveclassandroidsdk.util.Res;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CameraVideoViewHelper {
    private Context context;
    private Callback callback;
    private Set<User> fsUsers;
    private ViewGroup fullScreenContainer;
    private Map<String, PointF> viewTransitionMap;

    public CameraVideoViewHelper(Context context, ViewGroup fullScreenContainer) {
        this.context = context;
        this.fullScreenContainer = fullScreenContainer;
        fsUsers = new HashSet<>();
        viewTransitionMap = new HashMap<>();
    }

    public Set<User> getFsUsers() {
        return fsUsers;
    }

    /**
     * When force is true, the user is recorded and the host notified, but the tile moves only if
     * its parent is a RecyclerView. When force is false, the position is saved before the tile is
     * removed.
     */
    public void handleFullScreen(CameraVideoView cameraVideoView, boolean force) {
        User u = (User) cameraVideoView.getTag();
        if (force) {
            if (u != null) {
                fsUsers.add(u);
            }

            if (callback != null) {
                callback.onEnterFullScreen(cameraVideoView);
            }

            ViewParent parent = cameraVideoView.getParent();
            if (parent instanceof RecyclerView) {
                cameraVideoView.getWidth();
                cameraVideoView.getHeight();

                ((RecyclerView) parent).removeView(cameraVideoView);
                // The add is posted so that it runs after the RecyclerView removal has finished,
                // on a later main-thread pass.
                fullScreenContainer.post(() -> {
                    fullScreenContainer.addView(cameraVideoView);

                    View v = AVManager.getInstance().getVideoView(u);
                    if (v != null) {
                        cameraVideoView.setVideoView(v);
                    }

                    ViewGroup.LayoutParams lp = cameraVideoView.getLayoutParams();
                    // The size is one third of the screen height at 4:3, so a screen 1080 high
                    // gives 360×480.
                    lp.height = Res.getScreenHeight(context) / 3;
                    lp.width = lp.height * 4 / 3;
                    cameraVideoView.setLayoutParams(lp);

                    PointF translation = getViewTransition(cameraVideoView);
                    if (translation != null) {
                        cameraVideoView.setTranslationX(translation.x);
                        cameraVideoView.setTranslationY(translation.y);
                    }
                });
            }
        } else {
            fsUsers.remove(u);
            setViewTransition(cameraVideoView);
            fullScreenContainer.removeView(cameraVideoView);
            if (callback != null) {
                callback.onExitFullScreen(cameraVideoView);
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private PointF getViewTransition(CameraVideoView view) {
        User u = (User) view.getTag();
        if (u != null) {
            PointF p = viewTransitionMap.get(u.getLoginName());
            if (p == null) {
                // The first entry centres the tile using whole-number division, so a container
                // 1000 wide and a view 480 wide give x = 260.
                p = new PointF((fullScreenContainer.getWidth() - view.getWidth()) / 2, (fullScreenContainer.getHeight() - view.getHeight()) / 2);
                viewTransitionMap.put(u.getLoginName(), p);
            }
            return p;
        }
        return null;
    }

    private void setViewTransition(CameraVideoView view) {
        User u = (User) view.getTag();
        if (u != null) {
            PointF p = viewTransitionMap.get(u.getLoginName());
            if (p == null) {
                p = new PointF(view.getTranslationX(), view.getTranslationY());
                viewTransitionMap.put(u.getLoginName(), p);
            } else {
                p.x = view.getTranslationX();
                p.y = view.getTranslationY();
            }
        }
    }

    /**
     * A full-screen tile for this user is bound again while the camera is open or the user is a
     * speaker; otherwise it is removed from the container and from fsUsers, without calling the
     * callback.
     */
    public void bindUser(User user) {
        for (int i = 0; i < fullScreenContainer.getChildCount(); i++) {
            View c = fullScreenContainer.getChildAt(i);
            if (c instanceof CameraVideoView
                    && user.equals((User) c.getTag())) {
                if (user.isCameraOpened() || user.isSpeaker()) {
                    ((CameraVideoView) c).bind(user);
                } else {
                    fullScreenContainer.removeView(c);
                    fsUsers.remove(user);
                }
            }
        }
    }

    public void removeView(CameraVideoView cameraVideoView) {
        fullScreenContainer.removeView(cameraVideoView);
        fsUsers.remove(cameraVideoView.getTag());
    }

    public interface Callback {
        void onEnterFullScreen(CameraVideoView cameraVideoView);

        void onExitFullScreen(CameraVideoView cameraVideoView);
    }
}
