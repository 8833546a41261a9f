/*
 * Runs AppActivity through start-up under Robolectric and checks that WXSDK, QidongSdk and
 * TopOnSDK each hold that activity as their context. It then calls two static SDK entry points and
 * destroys the activity while capturing standard output, so the logged exit marker can be counted.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.cocos2dx.javascript.SDK.TopOn.TopOnSDK;
import org.cocos2dx.javascript.SDK.WXSDK.WXSDK;
import org.cocos2dx.javascript.SDK.qidong.QidongSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: launches AppActivity, makes the scripts' first calls, and ends it. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsEachSdkAndEndsOnce() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        assertSame(activity, WXSDK.getInstance().getContext());
        assertSame(activity, QidongSdk.getInstance().getContext());
        assertSame(activity, TopOnSDK.getInstance().getContext());
        // No WeChat package is installed in Robolectric's package manager here, so the check reads
        // false.
        assertFalse(WXSDK.isWXAppInstalled());
        QidongSdk.setEvent("start");

        // System.out is swapped only around destroy and restored in finally, so a failing destroy
        // cannot leave later output going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log));
        try {
            controller.destroy();
        } finally {
            System.setOut(out);
        }
        // WXSDK logs this once from its onDestroy(), which calls SDKWrapper.onDestroy() back.
        assertEquals(2, log.toString().split("退出游戏", -1).length);
    }
}
