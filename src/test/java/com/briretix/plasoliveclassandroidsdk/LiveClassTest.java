package com.briretix.plasoliveclassandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import cn.briretix.Dart;
import cn.briretix.bridge.AVManager;
import cn.briretix.bridge.DataManager;

import com.briretix.example.Host;
import com.briretix.plasoliveclassandroidsdk.fragment.StatusBar;
import com.briretix.plasoliveclassandroidsdk.fragment.ToolBarT;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class LiveClassTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.server.putMeeting("m1", "127.0.0.1", 0, "pv=7.0");
    }

    @After
    public void tearDown() {
        AVManager.getInstance().release();
        DataManager.getInstance().release();
        host.release();
    }

    @Test
    public void teacherLaunchOpensTheBoard() {
        FragmentActivity activity = (FragmentActivity) host.launchLiveClass(
                "meetingId=m1&userType=speaker&loginName=t1&mediaType=video", 0);
        assertTrue(activity instanceof upimefActivity);
        host.await(() -> DataManager.getInstance().hasInit());
        assertEquals("t1", DataManager.getInstance().getMe().getLoginName());

        host.call("upimeMethod", "ready", null);
        Map<?, ?> params = (Map<?, ?>) Dart.sent("recorder").get(0).call.arguments;
        assertEquals("m1", params.get("taskId"));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_toolbar) instanceof ToolBarT);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_right) instanceof StatusBar);
        assertNotNull(host.board);
    }
}
