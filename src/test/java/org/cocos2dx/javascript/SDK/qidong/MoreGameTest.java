/*
 * Tests MoreGame's APK download and install under Robolectric. A local HTTP server on a free port
 * serves a four-byte body at /game.apk and counts the requests. Each test calls downloadApk or
 * installApk, then polls the main looper for the activity that gets started. The tests cover
 * asking for the unknown-sources setting and installing once its result returns, installing at
 * once when allowed, a repeated URL doing nothing, and an unserved path or a missing file starting
 * nothing.
 */
package org.cocos2dx.javascript.SDK.qidong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MoreGameTest {
    /**
     * The body served as the APK, which the saved file is compared with byte for byte.
     */
    private final byte[] apk = {'P', 'K', 3, 4};
    /**
     * Counts hits on /game.apk, so a repeated download of the same URL can be shown to leave it at
     * 1.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            requests.incrementAndGet();
            // Giving the exact body length sends a fixed Content-Length, and close() ends the
            // exchange after the write.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        // FileProvider keeps the files dir of the first test that used it; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The permission is granted before the activity is built, so start-up runs with it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void stop() {
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until an activity is started, for up to two seconds. */
    private Intent nextStarted() throws InterruptedException {
        // Each of the 100 rounds idles the main looper so that posted work runs, checks for a
        // started activity, then sleeps 20 ms, which gives the two seconds in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        // Returns null when nothing was started in time, which is what the negative cases assert.
        return null;
    }

    private void assertInstaller(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The content URI ends in the provider's apk path and the name passed to downloadApk plus
        // ".apk".
        assertEquals("content://com.gzqidong.lightcitytt.fileprovider/apk/game.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadAsksForInstallPermissionThenInstalls() throws Exception {
        // Without install permission, the download is expected to open the unknown-sources
        // settings screen rather than the installer.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        MoreGame.downloadApk(url("/game.apk"), "game");
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, nextStarted().getAction());
        // The file is already saved in the files dir, named after the second argument, before any
        // permission is granted.
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getFilesDir(), "game.apk").toPath()));
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // The request code the test expects MoreGame to use for the settings screen.
        assertEquals(10086, settings.requestCode);

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // The result passes through AppActivity and SDKWrapper to MoreGame, which is now expected
        // to install because permission has been granted.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertInstaller(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadInstallsStraightAwayWithPermissionAndOnlyOncePerUrl() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        MoreGame.downloadApk(url("/game.apk"), "game");
        assertInstaller(nextStarted());

        // A second call with the same URL is expected to start nothing and send no request.
        MoreGame.downloadApk(url("/game.apk"), "game");
        assertEquals("", MoreGame.downUrl);
        assertNull(nextStarted());
        // One request in total across both calls.
        assertEquals(1, requests.get());
    }

    @Test
    public void failedDownloadAndMissingFileOpenNothing() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // The server has no context for /lost.apk, so it answers 404. No file should be left and
        // no activity started.
        MoreGame.downloadApk(url("/lost.apk"), "lost");
        assertNull(nextStarted());
        assertFalse(new File(activity.getFilesDir(), "lost.apk").exists());
        // installApk on a path that does not exist is expected to start nothing.
        MoreGame.installApk(activity, new File(activity.getFilesDir(), "gone.apk").getPath());
        assertNull(nextStarted());
    }
}
