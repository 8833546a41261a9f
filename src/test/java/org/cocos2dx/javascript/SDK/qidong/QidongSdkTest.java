/*
 * Tests QidongSdk start-up and SaveUtil under Robolectric. MdidSdkHelper reports support only when
 * ANDROID_ID is set, and it then returns that id as the OAID. With support, no permission is
 * asked; without it, READ_PHONE_STATE is asked with request code 42. The tests also check that a
 * UUID is made once and stored, and that SaveUtil returns stored strings and longs or the
 * defaults.
 */
package org.cocos2dx.javascript.SDK.qidong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class QidongSdkTest {
    @Test
    public void deviceIdIsTheOaidAndNoPermissionIsAsked() {
        // ANDROID_ID is set before the activity is built because the id is read during start-up.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals("device-7", QidongSdk.getOaid());
        assertTrue(QidongSdk.isSupportOaid());
        // When the OAID is available, no permission request is made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void withoutDeviceIdPhoneStateIsAsked() {
        // No ANDROID_ID is set here, so MdidSdkHelper reports no support.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertFalse(QidongSdk.isSupportOaid());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(42, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
    }

    @Test
    public void uuidIsMadeOnceAndKept() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A second call returns the same value, which is also stored under "UUID" in the
        // "UUID_CACHE" preferences.
        String uuid = QidongSdk.getUUID();
        assertEquals(uuid, QidongSdk.getUUID());
        assertEquals(uuid, SaveUtil.getString(activity, "UUID_CACHE", "UUID"));
    }

    @Test
    public void saveUtilGivesStoredValuesOrDefaults() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // commit() writes synchronously, so the values can be read straight after.
        activity.getSharedPreferences("game", 0).edit().putString("name", "city").putLong("coins", 7).commit();
        assertEquals("city", SaveUtil.getString(activity, "game", "name"));
        // A missing string key gives "_default_", while a missing long gives the default the
        // caller passes, here -1.
        assertEquals("_default_", SaveUtil.getString(activity, "game", "missing"));
        assertEquals(7, SaveUtil.getLong(activity, "game", "coins", -1));
        assertEquals(-1, SaveUtil.getLong(activity, "game", "missing", -1));
    }
}
