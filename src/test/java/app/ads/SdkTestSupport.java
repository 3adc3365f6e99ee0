package app.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvonia.lib.model.SelfAdData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.SdkServer;

/**
 * Shared by the tests: the server replacement on the example app's SDK_SERVER port, serving stubs/server, and
 * waits for the SDK's own asynchronous work (the online config, image downloads) before the main looper runs.
 */
public class SdkTestSupport {
    public static SdkServer server;

    /** Call from @BeforeClass: the example app's start fetches its config from this server. */
    public static synchronized void startServer() throws Exception {
        Logger.setDebug(true);
        if (server == null) {
            try {
                server = SdkServer.start(new File("stubs/server"), 18080);
            } catch (BindException e) {
                throw new IllegalStateException("port 18080 is taken: is another SdkServer running?", e);
            }
        }
    }

    /** The sample config served to the example app. */
    public static JSONObject sampleConfig() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/config.json")), "utf-8"));
    }

    /** Waits for the start's config to load, its images to download, and runs what it posted. */
    public static void awaitStart() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!configLoaded()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the online config did not load");
            }
            Thread.sleep(20);
        }
        idle();
    }

    /** Loads a config as the server's answer would, then lets its work finish. */
    public static void load(JSONObject config) throws Exception {
        HttpResponse response = new HttpResponse();
        response.body = config.toString().getBytes("utf-8");
        new ConfigCallback(SdkCore.getInstance()).onResponse(response);
        idle();
    }

    /** Waits until every image of the loaded config is cached, then runs the main looper. */
    public static void idle() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        for (SelfAdData ad : FollowTaskManager.getInstance().getAllAds()) {
            while (ad.icon != null && !SdkCore.getInstance().isCached(ad.icon) || ad.img != null && !allCached(ad)) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("images of " + ad.title + " did not download");
                }
                Thread.sleep(20);
            }
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many SDK log lines are msg (EventManager logs each event as "[event][adtype] obj" when queued). */
    public static int logged(String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            n += msg.equals(item.msg) ? 1 : 0;
        }
        return n;
    }

    /** Waits up to 5 s for the server to hold an event with these event, adtype and obj values (and page, if given). */
    public static boolean posted(String event, String adType, String obj, String... page) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (String batch : server.events.toArray(new String[0])) {
                JSONArray infos = new JSONObject(batch).getJSONArray("infos");
                for (int i = 0; i < infos.length(); i++) {
                    JSONObject info = infos.getJSONObject(i);
                    if (event.equals(info.optString("event")) && adType.equals(info.optString("adtype"))
                            && obj.equals(info.optString("obj")) && (page.length == 0 || page[0].equals(info.optString("page")))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean allCached(SelfAdData ad) {
        for (AdImage image : ad.img) {
            if (!SdkCore.getInstance().isCached(image.path)) {
                return false;
            }
        }
        return true;
    }

    private static boolean configLoaded() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("online config loaded".equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
