/*
 * Dialog that hosts one child fragment passed to show, drawn at the top-left over a transparent
 * background with no dimming.
 */
package com.briretix.plasoliveclassandroidsdk.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.briretix.plasoliveclassandroidsdk.R;

public class DataCenterContainerFragment extends DialogFragment {

    @Override
    public void onResume() {
        super.onResume();
        // These window settings are applied again on every resume.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.drawable.bg_transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        params.dimAmount = 0;   //背景不变暗
        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datacenter_container, container, false);
        return view;
    }

    private Fragment fragment;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child must be given through show(manager, fragment). When it is null, as with the
        // inherited show methods, the container stays empty.
        if (fragment != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.flDataCenterContainer, fragment, "datacenter")
                    .commit();
        }
    }

    /**
     * Stores the child before showing, so it is set by the time onActivityCreated adds it. The tag
     * is this class's name.
     */
    public void show(FragmentManager manager, Fragment fragment) {
        this.fragment = fragment;
        this.show(manager, DataCenterContainerFragment.class.getName());
    }
}
