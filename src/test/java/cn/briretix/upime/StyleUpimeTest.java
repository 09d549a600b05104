/*
 * Builds a Host, which starts the module and caches the engine in its constructor, and checks the
 * entry points the host app uses. Dart's "getExtFileName" calls are answered from the host's
 * extFiles map. uploadMiniLesson first validates its params, then sends "save" to Dart. Progress
 * (control 2005) and the answer to "save" reach the host's listener, which records them in
 * host.events, and the answer also fills host.lesson.
 */
package cn.briretix.upime;

import static cn.briretix.Dart.control;
import static cn.briretix.Dart.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.briretix.Dart;
import cn.briretix.bridge.FlutterModule;

import com.briretix.example.Host;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host app's entry points: create/release, the ext-file provider, mini-lesson upload. */
@RunWith(RobolectricTestRunner.class)
public class StyleUpimeTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Constructing the host is enough to have the engine cached; tearDown releases it.
        host = new Host();
    }

    @After
    public void tearDown() {
        host.release();
    }

    @Test
    public void createStartsTheModuleAndReleaseStopsIt() {
        assertTrue(FlutterEngineCache.getInstance().contains(FlutterModule.ENGINE_NAME));
        assertTrue(Dart.call("ready", null).answered);

        host.upime.release();
        assertFalse(FlutterEngineCache.getInstance().contains(FlutterModule.ENGINE_NAME));
    }

    @Test
    public void extFileNamesComeFromTheHostsProvider() {
        host.extFiles.put("res-1", "/sdcard/lesson.pdf");

        assertEquals("/sdcard/lesson.pdf", Dart.call("getExtFileName", "res-1").value);
        // A key that is missing from the host's map is answered as an error with code "Failure"
        // and this message.
        DartExecutor.Reply unknown = Dart.call("getExtFileName", "res-2");
        assertEquals("Failure", unknown.errorCode);
        assertEquals("Empty returned from APP", unknown.errorMessage);
    }

    @Test
    public void uploadReportsProgressThenTheLesson() {
        Dart.call("ready", null);
        // With a no-op Dart side, "save" stays unanswered until the test answers it itself.
        Dart.executor().setDartSide(invocation -> { }); // the Dart side answers "save" when it is done
        UploadMLParams params = new UploadMLParams();
        params.recordId = "r1";
        params.localPath = "/sdcard/r1";
        params.signedQuery = Map.of("sig", "abc");
        params.ossParams = new OSSParams("id", "key", "token", "cn-east", "lessons", null, OSSParams.VENDOR_ALI);
        // Empty params are refused, and so are params whose OSS settings lack the upload path.
        assertFalse(host.upime.uploadMiniLesson(new UploadMLParams(), host));
        assertFalse(host.upime.uploadMiniLesson(params, host)); // the OSS upload path is missing
        params.ossParams = new OSSParams("id", "key", "token", "cn-east", "lessons", "mini/r1", OSSParams.VENDOR_ALI);
        assertTrue(host.upime.uploadMiniLesson(params, host));

        DartExecutor.Invocation save = Dart.sent("save").get(0);
        // The signedQuery map goes out as "sig=abc", and VENDOR_ALI goes out as provider "OSS".
        assertEquals("sig=abc", ((Map<?, ?>) save.call.arguments).get("query"));
        Map<?, ?> oss = (Map<?, ?>) ((Map<?, ?>) save.call.arguments).get("stsToken");
        assertEquals("mini/r1", oss.get("uploadPath"));
        assertEquals("OSS", oss.get("provider"));
        // Progress 60 for record r1 becomes the host event "onUploadProgress r1 60".
        control(2005, "r1", 60);
        assertEquals("onUploadProgress r1 60", host.events.get(host.events.size() - 1));

        Map<String, Object> saved = new HashMap<>();
        saved.put("code", IUploadListener.SUCCESS);
        saved.put("recordId", "r1");
        saved.put("duration", 42);
        // Answering "save" with the SUCCESS code gives the finish event, and duration 42 ends up
        // on host.lesson.
        save.result.success(saved);
        assertEquals("onUploadFinished r1 0", host.events.get(host.events.size() - 1));
        assertEquals(42, host.lesson.duration);
    }
}
