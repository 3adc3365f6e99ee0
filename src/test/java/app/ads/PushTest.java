/*
 * Checks the push notification the SDK posts for a self ad and where tapping it leads. A market
 * target opens the store page directly. A target rewritten to an .apk URL turns the tap into a
 * service intent for DownloadService, which is started by hand through Robolectric's
 * ServiceController. The shadow DownloadManager and the application's queue of started activities
 * then show whether the service enqueued a download, opened a finished file, or stopped itself.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.garvonia.example.GameActivity;
import com.garvonia.lib.DownloadService;
import com.garvonia.lib.SDKAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

/** Push (SDKAgent.showPush) and the download DownloadService makes of a self ad's .apk target. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Served by the server SdkTestSupport starts; the last path segment names the file the service
     * saves to.
     */
    private static final String APK = "http://127.0.0.1:18080/apps/starracer.apk";
    private GameActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        SdkTestSupport.startServer();
    }

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        SdkTestSupport.awaitStart();
    }

    @Test
    public void showPushPostsANotificationThatOpensTheAd() {
        SDKAgent.showPush(activity);
        Notification notification = notifications().getAllNotifications().get(0);
        // Title and tap target come from the sample config's push ad.
        assertEquals("Star Racer", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("market://details?id=com.example.starracer", target.getDataString());
    }

    @Test
    public void downloadServiceEnqueuesAnApkTargetOpensItOnceDownloadedAndStopsOnABadUrl() throws Exception {
        JSONObject config = SdkTestSupport.sampleConfig();
        // Points the first push ad's market target at the .apk, so the notification leads to the
        // download service instead of the store.
        config.getJSONObject("selfads").getJSONArray("push").getJSONObject(0).getJSONObject("market").put("url", APK);
        SdkTestSupport.load(config);
        SDKAgent.showPush(activity);
        PendingIntent tap = notifications().getAllNotifications().get(0).contentIntent;
        assertTrue(shadowOf(tap).isServiceIntent());
        startDownload(shadowOf(tap).getSavedIntent());
        // The service hands the URL to DownloadManager unchanged.
        assertEquals(APK, shadowOf(shadowOf(downloads()).getRequest(0)).getUri().toString());

        // The file the service looks for: public Downloads when external storage is available,
        // else files/download. It is named by the hash of the URL's file name plus .apk.
        File apk = new File((StorageUtil.isExternalAvailable() ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                : new File(activity.getFilesDir(), "download")) + "/" + NameHashUtil.hash("starracer.apk") + ".apk");
        // Creating the file empty is enough for the service to treat the download as done and open
        // it instead of enqueuing again.
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        startDownload(new Intent().putExtra("download_url", APK));
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.android.package-archive", open.getType());
        assertEquals(apk.getAbsolutePath(), open.getData().getPath());

        // Both a missing URL and a non-HTTP one make the service stop itself.
        for (String url : new String[] {null, "ftp://example.com/a.apk"}) {
            assertTrue(url, shadowOf(startDownload(new Intent().putExtra("download_url", url)).get()).isStoppedBySelf());
        }
        // Only the first start enqueued a request; the existing file and the two bad URLs added
        // none.
        assertEquals(1, shadowOf(downloads()).getRequestCount());
    }

    private ServiceController<DownloadService> startDownload(Intent intent) {
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as for a first
        // start.
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private DownloadManager downloads() {
        return (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
