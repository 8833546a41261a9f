/*
 * Tests WXSDK under Robolectric. The first test registers a package that passes the opensdk's
 * signature check. It then checks that login starts the expected entry activity with the auth
 * scope and state extras, and that a refresh broadcast brings exactly one more registration
 * broadcast. The second test checks PNG encoding of a bitmap and that recycling happens only on
 * request.
 */
package org.cocos2dx.javascript.SDK.WXSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.lang.reflect.Field;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class WXSDKTest {
    private static final String REGISTER = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER";

    /** Installs a stand-in for the WeChat app: a package with the signature that the SDK checks. */
    private static void installWeChat(AppActivity activity) throws Exception {
        // The signature string is read by reflection from the opensdk's own static field, so the
        // package always carries the value the opensdk compares against; setAccessible allows the
        // read whatever the field's access.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        // Registering the package with Robolectric's package manager lets the installed check
        // later in the same test see it.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private static int registrations(AppActivity activity) {
        int count = 0;
        // The shadow keeps every broadcast the application has sent so far, not only new ones, so
        // callers compare a count taken before with one taken after.
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            count += REGISTER.equals(sent.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void loginAndRegistrationReachWeChatOnceInstalled() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // This check fails before installation, which shows that the true result after it comes
        // from installWeChat.
        assertFalse(WXSDK.isWXAppInstalled());
        installWeChat(activity);
        assertTrue(WXSDK.isWXAppInstalled());

        WXSDK.wxLogin();
        Intent login = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", login.getComponent().getClassName());
        assertEquals("snsapi_userinfo", login.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("longli_wx_login", login.getStringExtra("_wxapi_sendauth_req_state"));

        int before = registrations(activity);
        activity.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Broadcast receivers run on the main looper, and idling it delivers the refresh intent
        // before the count is taken again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, registrations(activity));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bmpToByteArrayGivesPngAndRecyclesOnlyWhenAsked() {
        Bitmap bmp = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        byte[] png = WXSDK.bmpToByteArray(bmp, false);
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(3, decoded.getWidth());
        assertEquals(2, decoded.getHeight());
        // Byte 1 of every PNG file is 'P', from the standard file signature, so this checks the
        // format as well as the decoded size.
        assertEquals('P', png[1]);
        assertFalse(bmp.isRecycled());
        // Passing true recycles the bitmap after encoding, while the false call above left it
        // usable.
        WXSDK.bmpToByteArray(bmp, true);
        assertTrue(bmp.isRecycled());
    }
}
