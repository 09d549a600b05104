package com.briretix.plasoliveclassandroidsdk;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.briretix.bridge.DataManager;

import com.briretix.example.Host;
import com.briretix.plasoliveclassandroidsdk.fragment.ToolCaseFragment;

import org.junit.After;
import org.junit.Before;

/** A host whose class server knows meeting m1 at protocol version 7 (the Flutter classroom); released after each test. */
public abstract class HostedClassTest {
    /**
     * Each test gets a new Host; DataManager and AVManager are read through getInstance() and are
     * not rebuilt here.
     */
    protected Host host;

    @Before
    public void startHost() throws Exception {
        host = new Host();
        // Only meeting m1 is registered, so launching any other meetingId gets the class server's
        // error instead of a config.
        host.server.putMeeting("m1", "127.0.0.1", 0, "pv=7.0");
    }

    @After
    public void releaseHost() {
        host.release();
    }

    /** Launches a live class and waits until the class server's config has set it up. */
    protected Activity join(String classURL, int features) {
        Activity activity = host.launchLiveClass(classURL, features);
        // The config arrives asynchronously, so getMe() and the bars are read only after hasInit()
        // turns true.
        host.await(() -> DataManager.getInstance().hasInit());
        return activity;
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles so work posted by the click runs before the caller asserts.
        host.idle();
    }

    /** Opens the teacher toolbar's tool case and presses one of its tools. */
    protected void pressTool(FragmentActivity activity, int id) {
        Fragment toolBar = activity.getSupportFragmentManager().findFragmentById(R.id.fl_toolbar);
        // The tool case fragment is looked up only after tb_tool is pressed, which is what adds
        // it.
        click(toolBar.getView(), R.id.tb_tool);
        Fragment toolCase = toolBar.getChildFragmentManager().findFragmentByTag(ToolCaseFragment.class.getName());
        click(toolCase.getView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
