/*
 * Connects UserView's four child views by looking each one up by id, casting it and storing it in
 * the view's fields. No listeners are attached here. unbind clears the fields and can run only
 * once.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briretix.plasoliveclassandroidsdk.R;
import com.briretix.plasoliveclassandroidsdk.view.VoiceVolumeView;

public class UserView_ViewBinding implements Unbinder {
    private UserView target;

    @UiThread
    public UserView_ViewBinding(UserView source) {
        // The view serves as both the binding target and the root searched for children.
        this(source, source);
    }

    @UiThread
    public UserView_ViewBinding(UserView target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent from the inflated layout.
        view = Utils.findRequiredView(source, R.id.ivHead, "field 'ivHead'");
        target.ivHead = Utils.castView(view, R.id.ivHead, "field 'ivHead'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = Utils.castView(view, R.id.tvName, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivVolume, "field 'ivVolume'");
        target.ivVolume = Utils.castView(view, R.id.ivVolume, "field 'ivVolume'", VoiceVolumeView.class);
        view = Utils.findRequiredView(source, R.id.ivDevice, "field 'ivDevice'");
        target.ivDevice = Utils.castView(view, R.id.ivDevice, "field 'ivDevice'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserView target = this.target;
        // A second unbind throws. The fields are then nulled so the row releases its child views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHead = null;
        target.tvName = null;
        target.ivVolume = null;
        target.ivDevice = null;
    }
}
